/*
 * Drives the PermissionManager aspect's aroundOnCreate advice directly. Each test builds a join
 * point with AspectJ's Factory and passes a closure whose run either counts a body run or runs an
 * activity's real onCreate, so the tests can see whether and when the advised body proceeds. When
 * the permission is held the body runs once at once. When it is missing, PermissionRequestActivity
 * is started and the body runs only after a granted result, a denied result never runs it, and for
 * an activity the onCreate body goes on while asking and a denial finishes it. setUp initializes
 * PermissionSupport with the test application, whose shadow's grant and deny calls then decide
 * each check.
 */
package com.quavivik.aop.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quavivik.permissiondispatcher.NeedPermission;
import com.quavivik.permissiondispatcher.PermissionRequestActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    /** A woven method the way ajc leaves it: the body runs only through the closure. */
    public static class Screen {
        /**
         * How many times a closure has run the body for this instance; open itself does nothing.
         */
        int bodyRuns;

        @NeedPermission(permission = Manifest.permission.CAMERA)
        public void open() {
        }
    }

    /** Needs nothing by annotation; a CheckPermissionItem names its permission. */
    public static class Scanner extends Screen {
    }

    /**
     * Closure for a Screen method body: state[0] is the target whose counter run increments, and
     * state[1] is the join point.
     */
    static class BodyClosure extends AroundClosure {
        BodyClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ((Screen) state[0]).bodyRuns++;
            return null;
        }
    }

    /** An activity whose onCreate is woven like HSBaseActivity's. */
    @NeedPermission(permission = Manifest.permission.CAMERA)
    public static class CameraActivity extends Activity {
        /**
         * Static part for onCreate's execution, built once in the static block; each call combines
         * it with the instance and bundle through makeJP.
         */
        private static final JoinPoint.StaticPart ON_CREATE;

        static {
            Factory factory = new Factory("CameraActivity.java", CameraActivity.class);
            // Modifiers "4" is java.lang.reflect.Modifier.PROTECTED, which matches onCreate, and
            // the single parameter is a Bundle named savedInstanceState returning void.
            ON_CREATE = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                    CameraActivity.class.getName(), "android.os.Bundle", "savedInstanceState", "", "void"), 1);
        }

        boolean created;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The real body is handed to the advice as a closure, so the advice decides if and
            // when run calls createBody.
            try {
                PermissionManager.aspectOf().aroundOnCreate(new AroundClosure(new Object[]{this, savedInstanceState,
                        Factory.makeJP(ON_CREATE, this, this, savedInstanceState)}) {
                    @Override
                    public Object run(Object[] args) {
                        CameraActivity activity = (CameraActivity) state[0];
                        activity.createBody((Bundle) state[1]);
                        return null;
                    }
                }.linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // onCreate cannot declare Throwable, so anything the advice throws is rethrown
                // unchecked and fails activity creation.
                throw new RuntimeException(throwable);
            }
        }

        /**
         * The body the advice proceeds to: super.onCreate must be called here, as Activity
         * requires, and created shows the body ran.
         */
        void createBody(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            created = true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // PermissionSupport is given the test application before any advice runs.
        PermissionSupport.init(app);
    }

    private void runAdvice(Screen target) throws Throwable {
        // Builds a join point for a public, no-argument, void open on Screen, with target as both
        // this and target. The factory is keyed by the target's runtime class, so a Scanner target
        // is seen as a Scanner.
        Factory factory = new Factory("Screen.java", target.getClass());
        JoinPoint.StaticPart part = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "open", Screen.class.getName(), "", "", "", "void"), 1);
        JoinPoint joinPoint = Factory.makeJP(part, target, target);
        // The closure's state carries the target and join point, and linking ties the closure to
        // that join point so the advice can inspect it.
        PermissionManager.aspectOf().aroundOnCreate(
                new BodyClosure(new Object[]{target, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Test
    public void proceedsAtOnceWhenPermissionIsHeld() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Screen screen = new Screen();

        runAdvice(screen);

        // With the permission held, the body runs exactly once, straight away.
        assertEquals(1, screen.bodyRuns);
    }

    @Test
    public void waitsForMissingPermissionAndProceedsOnceGranted() throws Throwable {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Screen screen = new Screen();

        runAdvice(screen);
        assertEquals(0, screen.bodyRuns);

        // Instead of running the body, the advice must have started PermissionRequestActivity.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull(request);
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        PermissionRequestActivity activity =
                Robolectric.buildActivity(PermissionRequestActivity.class, request).create().get();
        // The user allows it in the system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is applied before the result arrives, so a later permission check agrees with
        // the granted result; the pending body then runs once.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, screen.bodyRuns);
    }

    @Test
    public void checkItemForTheClassMakesItWaitAndDenialNeverProceeds() throws Throwable {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers RECORD_AUDIO for Scanner's class name. Even with CAMERA granted, the advice
        // must then ask, and the denied result keeps bodyRuns at zero.
        PermissionManager.addCheckItem(new CheckPermissionItem(Scanner.class.getName(), Manifest.permission.RECORD_AUDIO));
        Scanner scanner = new Scanner();

        runAdvice(scanner);
        assertEquals(0, scanner.bodyRuns);

        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionRequestActivity activity =
                Robolectric.buildActivity(PermissionRequestActivity.class, request).create().get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(0, scanner.bodyRuns);
    }

    @Test
    public void activityOnCreateGoesOnWhileAskingAndDenialFinishesIt() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        // create runs onCreate through the advice, and created being true shows the body ran
        // before any answer arrived.
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).create().get();
        assertTrue(screen.created);

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        PermissionRequestActivity activity =
                Robolectric.buildActivity(PermissionRequestActivity.class, request).create().get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The denial must finish the activity whose onCreate already ran.
        assertTrue(screen.isFinishing());
    }
}

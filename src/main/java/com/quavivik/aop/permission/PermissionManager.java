package com.quavivik.aop.permission;

import android.app.Activity;
import android.content.Context;

import com.quavivik.permissiondispatcher.NeedPermission;
import com.quavivik.permissiondispatcher.NeedPermissions;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionListener;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The permission aspect. The woven onCreate methods hand their body to aroundOnCreate as a
 * ProceedingJoinPoint; the body runs at once when the app holds every permission that the
 * method's or the class's @NeedPermission(s) names, or that a CheckPermissionItem registers for
 * the class. Otherwise the missing permissions are asked for and the body waits until they are
 * granted. An activity's own onCreate can't wait (Android throws SuperNotCalledException when
 * onCreate returns without super.onCreate), so that body runs while the permissions are asked
 * for. A denied activity is finished.
 */
@Aspect
public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    private static final List<CheckPermissionItem> CHECK_ITEMS = new ArrayList<>();

    /** Activities whose onCreate went on while their permissions are being asked for. */
    private static final Map<Object, Boolean> ASKING = new WeakHashMap<>();

    public static PermissionManager aspectOf() {
        return INSTANCE;
    }

    public static void addCheckItem(CheckPermissionItem item) {
        synchronized (CHECK_ITEMS) {
            CHECK_ITEMS.add(item);
        }
    }

    @Around("execution(* android.app.Activity+.onCreate(..))")
    public Object aroundOnCreate(final ProceedingJoinPoint joinPoint) {
        Object target = joinPoint.getTarget() != null ? joinPoint.getTarget() : joinPoint.getThis();
        String[] needed = neededPermissions(joinPoint.getSignature(), target);
        Context context = contextOf(target);
        if (needed.length == 0 || context == null) {
            return proceed(joinPoint);
        }
        String[] missing = com.quavivik.permissiondispatcher.PermissionManager.missingPermissions(context, needed);
        if (missing.length == 0) {
            return proceed(joinPoint);
        }
        final Object waiting = target;
        final boolean activityCreate = target instanceof Activity
                && "onCreate".equals(joinPoint.getSignature().getName());
        if (activityCreate) {
            // A super onCreate that is advised again for the same activity shares the one request.
            synchronized (ASKING) {
                if (ASKING.containsKey(target)) {
                    return proceed(joinPoint);
                }
                ASKING.put(target, Boolean.TRUE);
            }
        }
        com.quavivik.permissiondispatcher.PermissionManager.getInstance(context)
                .requestPermission(new PermissionItem(missing), new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        if (activityCreate) {
                            done(waiting);
                            return;
                        }
                        proceed(joinPoint);
                    }

                    @Override
                    public void permissionDenied() {
                        done(waiting);
                        if (waiting instanceof Activity) {
                            ((Activity) waiting).finish();
                        }
                    }
                });
        return activityCreate ? proceed(joinPoint) : null;
    }

    /**
     * Runs the advised body. Some woven callers don't catch Throwable, so what the body throws
     * passes on unchanged without being declared.
     */
    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            throw PermissionManager.<RuntimeException>sneakyThrow(throwable);
        }
    }

    private static void done(Object target) {
        synchronized (ASKING) {
            ASKING.remove(target);
        }
    }

    private static String[] neededPermissions(Signature signature, Object target) {
        Set<String> needed = new LinkedHashSet<>();
        if (signature instanceof MethodSignature) {
            try {
                Method method = ((MethodSignature) signature).getMethod();
                if (method != null) {
                    addAnnotated(needed, method.getAnnotation(NeedPermission.class),
                            method.getAnnotation(NeedPermissions.class));
                }
            } catch (RuntimeException ignored) {
                // The method could not be resolved; the class and the check items still count.
            }
        }
        if (target != null) {
            Class<?> cls = target.getClass();
            addAnnotated(needed, cls.getAnnotation(NeedPermission.class), cls.getAnnotation(NeedPermissions.class));
            synchronized (CHECK_ITEMS) {
                for (CheckPermissionItem item : CHECK_ITEMS) {
                    if (cls.getName().equals(item.activityClass)) {
                        for (String permission : item.permissions) {
                            needed.add(permission);
                        }
                    }
                }
            }
        }
        return needed.toArray(new String[0]);
    }

    private static void addAnnotated(Set<String> needed, NeedPermission one, NeedPermissions many) {
        if (one != null) {
            needed.add(one.permission());
        }
        if (many != null) {
            for (String permission : many.permissions()) {
                needed.add(permission);
            }
        }
    }

    private static Context contextOf(Object target) {
        if (target instanceof Context) {
            return (Context) target;
        }
        if (target instanceof android.support.v4.app.Fragment) {
            Context context = ((android.support.v4.app.Fragment) target).getActivity();
            if (context != null) {
                return context;
            }
        }
        Activity top = PermissionSupport.getTopActivity();
        return top != null ? top : PermissionSupport.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Process-wide singleton holding app identity (version, product name, channel, update time), the
 * current server environment and mode, a cached user-agent string, and registered modules. init
 * records the Application, registers a receiver for environment-change broadcasts and starts a
 * background sync. Environment and mode are read lazily from HJEnvironment on first access. They
 * are then replaced by the broadcast or by updateEnvironment, and each of these calls the single
 * EnvironmentListener when the environment changes. Methods that use application need init or
 * setApplication to have run first.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.SystemUtils;
import com.quavivik.framework.env.EnvironmentListener;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppEnvironment
{
    public static final String HEADER_ACCESS_TOKEN = "Access-Token";
    
    public static final String HEADER_DEVICE_ID = "Device-Id";
    
    public static final String HEADER_USER_AGENT = "User-Agent";
    
    private static final String TAG = AppEnvironment.class.getSimpleName();

    /**
     * Ignores broadcasts addressed to other packages. Missing extras fall back to the release
     * environment and non-dev mode. Mode is always replaced, but the listener fires only when the
     * environment code differs.
     */
    private BroadcastReceiver envChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.quavivik.appmanager.env_changed".equals(action))
            {
                String packageName = intent.getStringExtra("package_name");
                int envId = intent.getIntExtra("env_code", HJEnvironment.ENV_RELEASE.getCode());
                int modeId = intent.getIntExtra("mode", HJEnvironment.Mode.MODE_NON_DEV.getCode());
                if (application.getPackageName().equals(packageName))
                {
                    mode = HJEnvironment.Mode.valueOf(modeId);
                    // A null environment counts as a change, so the first broadcast always
                    // notifies.
                    if (environment == null || environment.getCode() != envId)
                    {
                        environment = HJEnvironment.valueOf(envId);
                        if (environmentListener != null)
                        {
                            environmentListener.onEnvironmentChanged(packageName, environment);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile AppEnvironment instance;
    
    private Application application;

    private String appVersion;
    
    private String productName;

    private Map<Integer, BaseModule> moduleMap = new LinkedHashMap<Integer, BaseModule>();

    private HJEnvironment environment;
    
    private HJEnvironment.Mode mode;

    private String userAgent;
    
    private EnvironmentListener environmentListener;
    
    private long updateTime;
    
    private String channel;
    
    private boolean initialized;
    
    /**
     * Defaults used until init or the setters supply the real version and product name.
     */
    private AppEnvironment()
    {
        appVersion = "1.0.0";
        productName  = "quavivik";
    }
    
    public static AppEnvironment getInstance()
    {
        if (instance == null)
        {
            synchronized (AppEnvironment.class)
            {
                if (instance == null)
                {
                    instance = new AppEnvironment();
                }
            }
        }
        return instance;
    }
    
    public void init(Application app, String version, String name)
    {
        // Set before anything else, so it stays true even if registering the receiver throws.
        initialized = true;
        application = app;
        appVersion = version;
        productName = name;
        // Broadcasts are delivered only from senders holding ENV_CHANGED_PERMISSION; with a null
        // handler, onReceive runs on the main thread.
        application.registerReceiver(envChangeReceiver, new IntentFilter("com.quavivik.appmanager.env_changed"), ENV_CHANGED_PERMISSION, null);
        // Runs the sync off the calling thread so init returns without waiting for it.
        TaskExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                SystemUtils.sync(application, SYNC_REQUEST_CODE);
            }
        });
    }
    
    public boolean isInitialized()
    {
        return initialized;
    }

    public AppEnvironment setApplication(Application app)
    {
        application = app;
        return this;
    }
    
    public AppEnvironment setAppVersion(String version)
    {
        appVersion = version;
        return this;
    }
    
    public AppEnvironment setProductName(String name)
    {
        productName = name;
        return this;
    }
    
    public void setUpdateTime(long time)
    {
        this.updateTime = time;
    }
    
    public void setChannel(String channel)
    {
        this.channel = channel;
    }
    
    public long getUpdateTime()
    {
        return this.updateTime;
    }
    
    public String getChannel()
    {
        return this.channel;
    }
    
    public String getAppVersion()
    {
        return appVersion;
    }
    
    public String getProductName()
    {
        return productName;
    }

    public Application getApplication()
    {
        return application;
    }
    
    /**
     * Throws NullPointerException if neither init nor setApplication has run.
     */
    public Context getContext()
    {
        return application.getApplicationContext();
    }
    
    public HJEnvironment.Mode getMode()
    {
        // Cached after the first read; later changes arrive only through the env-change broadcast.
        if (mode == null)
        {
            mode = HJEnvironment.getMode(application);
        }
        return mode;
    }
    
    public HJEnvironment getEnvironment()
    {
        // 若environment为空，则通过HJEnvironment读取环境
        if (environment == null)
        {
            // Lazily loaded once; later broadcasts or updateEnvironment replace it.
            environment = HJEnvironment.getEnvCode(application);
        }
        return environment;
    }
    
    /**
     * 获取当前环境
     * 
     * @param remote
     *            设置为true时，每次都重新读取环境，否则获取内存中的旧环境
     * @return 新环境; 若remote为false，则可能与新环境不一致
     */
    @Deprecated
    public HJEnvironment refreshEnvironment(boolean remote)
    {
        // remote 若为true，则每次都重新读取环境
        if (remote)
        {
            environment = HJEnvironment.getEnvCode(application);
        }
        return environment;
    }
    
    @Deprecated
    public void setEnvironment(HJEnvironment env)
    {
        updateEnvironment(env);
    }
    
    public void updateEnvironment(HJEnvironment env)
    {
        // Compares by identity; a null argument or the same environment object leaves state
        // unchanged and does not notify.
        if (env != null && this.environment != env)
        {
            this.environment = env;
            if (environmentListener != null)
            {
                environmentListener.onEnvironmentChanged(application.getPackageName(), this.environment);
            }
        }
    }

    /**
     * Attaches before storing, so the module's onAttach already sees the Application. Modules are
     * keyed by the hash of the class name, and the LinkedHashMap keeps registration order.
     */
    public <T extends BaseModule> void registerModule(Class<T> modCls, T module)
    {
        module.attach(this);
        moduleMap.put(modCls.getName().hashCode(), module);
    }

    public <T extends BaseModule> void unregisterModule(Class<T> modCls)
    {
        // Detaches only when an entry was actually removed; an unknown class is a no-op.
        BaseModule module = moduleMap.remove(modCls.getName().hashCode());
        if (module != null)
        {
            module.detach();
        }
    }
    
    public String getUserAgent()
    {
        // Built once with an empty extension field and then cached, so later calls to
        // setAppVersion or setProductName do not change it unless setUserAgent replaces it.
        if (userAgent == null)
        {
            userAgent = buildUserAgent(application, appVersion, productName, "");
        }
        return userAgent;
    }

    public AppEnvironment setUserAgent(String ua)
    {
        this.userAgent = ua;
        return this;
    }

    /**
     * 构建User-Agent值，默认进行编码
     */
    public static String buildUserAgent(Context context, String appVersion, String productName, String ext)
    {
        return buildUserAgent(context, appVersion, productName, ext, true);
    }
    
    /**
     * 构建User-Agent值
     * 
     * @param context
     * @param app_version 应用版本
     * @param product_name 当前模块
     * @param ext_info 扩展字段
     * @param need_enc UTF-8编码标志
     * @return User-Agent值
     */
    public static String buildUserAgent(Context context, String app_version, String product_name, String ext_info, boolean need_enc)
    {
        // The result is the header followed by eight slash-separated fields: android, model,
        // brand, OS version, package, versionName.versionCode, product name, ext. Encoding turns
        // the header's space into %20 and escapes any slash inside a field, so the segments stay
        // separable; the literal android is never encoded.
        String ua_header = (new StringBuilder()).append("HJApp ").append(app_version).toString();
        String product = "android";
        String model = DeviceIdGenerator.getDeviceModel();
        String system = DeviceIdGenerator.getOsVersion();
        String brand = SystemUtils.getBrand(context);
        String version = DeviceIdGenerator.getVersionName(context) + "." + DeviceIdGenerator.getVersionCode(context);
        String package_name = context.getPackageName();
        String ext = ext_info;

        if (need_enc)
        {
            ua_header = Uri.encode(ua_header);
            model = Uri.encode(model);
            brand = Uri.encode(brand);
            system = Uri.encode(system);
            package_name = Uri.encode(package_name);
            version = Uri.encode(version);
            product_name = Uri.encode(product_name);
            ext = Uri.encode(ext);
        }
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(ua_header);
        buffer.append((new StringBuilder()).append("/").append(product).toString());// 产品类型 android
        buffer.append((new StringBuilder()).append("/").append(model).toString());// 机型
        buffer.append((new StringBuilder()).append("/").append(brand).toString());// 品牌
        buffer.append((new StringBuilder()).append("/").append(system).toString());// 系统版本
        buffer.append((new StringBuilder()).append("/").append(package_name).toString());// package 包名
        buffer.append((new StringBuilder()).append("/").append(version).toString());// 客户端版本
        buffer.append((new StringBuilder()).append("/").append(product_name).toString());// 客户端产品名称
        buffer.append((new StringBuilder()).append("/").append(ext).toString());// 扩展字段
        
        return buffer.toString();
    }
    
    public Map<String, String> buildHeaders(String access_token, String device_id, String user_agent)
    {
        // A plain HashMap: header order is not kept, and null values are stored as given.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_ACCESS_TOKEN, access_token);
        headers.put(HEADER_DEVICE_ID, device_id);
        headers.put(HEADER_USER_AGENT, user_agent);
        return headers;
    }
    
    /**
     * Only one listener is held; a new one replaces the old, and null is ignored.
     */
    public void setEnvironmentListener(EnvironmentListener listener)
    {
        if (listener != null)
        {
            environmentListener = listener;
        }
    }
    
    /**
     * 添加环境监听器
     */
    @Deprecated
    public void addEnvironmentListener(EnvironmentListener listener)
    {
        setEnvironmentListener(listener);
    }
    
    /**
     * 删除环境监听器
     * 
     * @param listener 之前添加的监听器
     */
    @Deprecated
    public void removeEnvironmentListener(EnvironmentListener listener)
    {
        // Since only one listener is held, this clears it whichever listener is passed.
        environmentListener = null;
    }
    
    private static final int SYNC_REQUEST_CODE = 23;

    /** Only a sender holding this signature permission (the app manager, signed as this app) can switch the environment. */
    private static final String ENV_CHANGED_PERMISSION = "com.quavivik.appmanager.permission.ENV_CHANGED";
}

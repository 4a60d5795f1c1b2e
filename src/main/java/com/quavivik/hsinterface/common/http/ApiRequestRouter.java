/*
 * Routes HTTP requests, cancellation and listener registration to one replaceable RequestHandler,
 * through a lazily created shared instance. Every method forwards its arguments unchanged, so
 * setDelegate must be called before any of them.
 */
package com.quavivik.hsinterface.common.http;

public class ApiRequestRouter implements RequestHandler {

    private static volatile ApiRequestRouter INSTANCE;
    private RequestHandler delegate;

    /**
     * Double-checked locking: because the field is volatile, threads skip the lock once it is set.
     * The second null check inside the lock keeps two threads from each creating an instance.
     */
    public static ApiRequestRouter getInstance() {
        if(INSTANCE == null){
            synchronized (ApiRequestRouter.class){
                if(INSTANCE == null){
                    INSTANCE = new ApiRequestRouter();
                }
            }
        }
        return INSTANCE;
    }

    private ApiRequestRouter(){

    }

    public void setDelegate(RequestHandler handler){
        delegate = handler;
    }

    @Override
    public void send(@org.jetbrains.annotations.NotNull ApiRequest request, @org.jetbrains.annotations.NotNull RequestListener listener, Object requestTag, ApiTarget apiTarget) {
        delegate.send(request,listener,requestTag,apiTarget);
    }

    @Override
    public void cancel(Object requestTag) {
        delegate.cancel(requestTag);
    }

    @Override
    public void addListener(RequestListener requestListener) {
        delegate.addListener(requestListener);
    }

    @Override
    public void removeListener(RequestListener requestListener) {
        delegate.removeListener(requestListener);
    }
}

package com.quavivik.league;

import com.quavivik.hsibusiness.account.AccountService;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hstask.LoopbackApi;

import java.io.IOException;
import java.lang.reflect.Proxy;

/**
 * Test support for the league: LoopbackApi's loopback server, answering the circle API paths with
 * canned bodies and recording what it got (Request.params holds the query or the form body), with
 * a signed-in account. Requests run over real HTTP on the calling thread; a write request (PATCH)
 * goes out as a form POST with the method in X-HTTP-Method-Override, and the server records it
 * under that method.
 */
public class LeagueLoopback extends LoopbackApi {

    public static final String TOKEN = "league-token";

    private LeagueLoopback() throws IOException {
        super();
    }

    /** Starts a server, signs a user in and points the app's requests at it. Call stop() when done. */
    public static LeagueLoopback start() throws IOException {
        return wire(new LeagueLoopback());
    }

    /** The body to answer a request with, e.g. answer("GET", "/Circle/Detail", "{...}"). */
    @Override
    public LeagueLoopback answer(String method, String path, String json) {
        super.answer(method, path, json);
        return this;
    }

    /** A request counts as the method in X-HTTP-Method-Override when it has one. */
    @Override
    protected String methodOf(Request request) {
        String override = request.headers.get("x-http-method-override");
        return override != null ? override : request.method;
    }

    @Override
    protected String token() {
        return TOKEN;
    }

    /** A signed-in user: isLogin and the login checks answer yes, other account calls nothing. */
    @Override
    protected AccountService accountService() {
        return (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                new Class<?>[]{AccountService.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == Boolean.class || type == boolean.class) {
                        return Boolean.TRUE;
                    }
                    return null;
                });
    }

    @Override
    protected UserInfo userInfo() {
        return new UserInfo();
    }
}

package com.bralefen.router;

/**
 * Holds the app's UserRouter; getRouter is null until one is registered.
 */
public class UserRouterWrapper {

    private static volatile UserRouter router;

    public static void setRouter(UserRouter userRouter) {
        router = userRouter;
    }

    public static UserRouter getRouter() {
        return router;
    }
}

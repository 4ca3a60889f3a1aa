/*
 * Pairs a token-fetching presenter with a view that shows loading and receives either the fetched
 * token or a failure.
 */
package com.allalix.user.fdLogin;

import com.allalix.hfs.base.BaseView;

import org.jetbrains.annotations.NotNull;

public interface AuthContract {

    public interface View extends BaseView {

        void onTokenLoaded(@NotNull String token);

        void onTokenFailed();
    }

    public interface Presenter {

        void getToken();

    }
}

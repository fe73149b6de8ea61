/*
 * Callback pair through which a login attempt reports success or failure.
 */
package com.ixsavex.game.snake.module.login;

public interface LoginListener {

    void onLoginSuccess(UserInfo user);

    void onLoginFailure(String errorMsg);

}

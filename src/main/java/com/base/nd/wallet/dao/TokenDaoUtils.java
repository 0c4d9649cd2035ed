package com.base.nd.wallet.dao;

import com.base.nd.util.APP;

import java.util.List;

/**
 * The stored tokens.
 */
public class TokenDaoUtils {

    private static TokenDao dao() {
        return APP.getsInstance().getDaoSession().getTokenDao();
    }

    public static List<Token> loadAll() {
        return dao().loadAll();
    }

    public static void insertToken(Token token) {
        dao().insert(token);
    }

    /** Shows (selected) or hides the token on the wallet home. */
    public static void updateToken(Long id, boolean selected) {
        Token token = dao().load(id);
        token.setSelected(selected);
        dao().update(token);
    }
}

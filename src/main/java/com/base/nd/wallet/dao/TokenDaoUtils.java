package com.base.nd.wallet.dao;

import com.base.nd.util.APP;
import com.base.nd.wallet.API;

import java.util.List;

/**
 * The stored tokens.
 */
public class TokenDaoUtils {

    private static TokenDao dao() {
        return APP.getsInstance().getDaoSession().getTokenDao();
    }

    /** The tokens of the network in use. */
    public static List<Token> loadAll() {
        return dao().queryBuilder().where(TokenDao.Properties.NetType.eq(API.getUnit())).list();
    }

    public static void insertToken(Token token) {
        dao().insert(token);
    }

    public static void update(Token token) {
        dao().update(token);
    }

    /** Shows (selected) or hides the token on the wallet home. */
    public static void updateToken(Long id, boolean selected) {
        Token token = dao().load(id);
        token.setSelected(selected);
        dao().update(token);
    }
}

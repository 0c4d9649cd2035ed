/*
 * Builds one DAO for each of the three tables and registers each under its entity class, so the
 * session's generic calls can find it. Each DAO is built from a clone of the master's config,
 * which keeps its identity scope to this session alone.
 */
package com.base.nd.wallet.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The wallet database's DAOs.
 */
public class DaoSession extends AbstractDaoSession {
    private final ETHWalletDao ethWalletDao;
    private final TokenDao tokenDao;
    private final CoinsAllDao coinsAllDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's cached objects apart from other sessions'. If the master
        // never registered the class, get returns null and the clone call throws a
        // NullPointerException.
        DaoConfig walletConfig = daoConfigMap.get(ETHWalletDao.class).clone();
        walletConfig.initIdentityScope(type);
        ethWalletDao = new ETHWalletDao(walletConfig, this);
        registerDao(ETHWallet.class, ethWalletDao);
        DaoConfig tokenConfig = daoConfigMap.get(TokenDao.class).clone();
        tokenConfig.initIdentityScope(type);
        tokenDao = new TokenDao(tokenConfig, this);
        registerDao(Token.class, tokenDao);
        DaoConfig coinsConfig = daoConfigMap.get(CoinsAllDao.class).clone();
        coinsConfig.initIdentityScope(type);
        coinsAllDao = new CoinsAllDao(coinsConfig, this);
        registerDao(CoinsAll.class, coinsAllDao);
    }

    public ETHWalletDao getETHWalletDao() {
        return ethWalletDao;
    }

    public TokenDao getTokenDao() {
        return tokenDao;
    }

    public CoinsAllDao getCoinsAllDao() {
        return coinsAllDao;
    }
}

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

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig walletConfig = daoConfigMap.get(ETHWalletDao.class).clone();
        walletConfig.initIdentityScope(type);
        ethWalletDao = new ETHWalletDao(walletConfig, this);
        registerDao(ETHWallet.class, ethWalletDao);
    }

    public ETHWalletDao getETHWalletDao() {
        return ethWalletDao;
    }
}

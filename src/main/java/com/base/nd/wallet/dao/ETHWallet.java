/*
 * A plain entity for one stored wallet, read and written through its getters and setters. Its
 * fields mirror the eight constructor arguments in the same order.
 */
package com.base.nd.wallet.dao;

/**
 * A wallet: its address, name, keystore file, icon, last known balance (wei), whether its
 * mnemonic was backed up and whether it is the one in use.
 */
public class ETHWallet {
    /**
     * A boxed Long, so the id can be null before the wallet is saved.
     */
    private Long id;
    private String address;
    private String name;
    private String keystorePath;
    /**
     * An index that ETHWalletDaoUtils.getIcon turns into a drawable resource for the wallet list.
     */
    private int icon;
    /**
     * Kept as text, so amounts of any size fit. The manager list scales it by 18 decimals and
     * shows 6 places.
     */
    private String balance;
    private boolean isBackup;
    private boolean isCurrent;

    public ETHWallet() {
    }

    public ETHWallet(Long id, String address, String name, String keystorePath, int icon, String balance,
                     boolean isBackup, boolean isCurrent) {
        // Sets every field as given; nothing is checked or defaulted here.
        this.id = id;
        this.address = address;
        this.name = name;
        this.keystorePath = keystorePath;
        this.icon = icon;
        this.balance = balance;
        this.isBackup = isBackup;
        this.isCurrent = isCurrent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeystorePath() {
        return keystorePath;
    }

    public void setKeystorePath(String keystorePath) {
        this.keystorePath = keystorePath;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean getIsBackup() {
        return isBackup;
    }

    public void setIsBackup(boolean isBackup) {
        this.isBackup = isBackup;
    }

    public boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }
}

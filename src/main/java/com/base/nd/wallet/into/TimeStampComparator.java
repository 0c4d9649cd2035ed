/*
 * Sorts transaction records newest first: compare returns -1 when the first record's timestamp is
 * larger, 1 when it is smaller and 0 when they are equal.
 */
package com.base.nd.wallet.into;

import com.base.nd.wallet.dao.ContractTransactionsBean;

import java.util.Comparator;

class TimeStampComparator implements Comparator<ContractTransactionsBean.DocsBean> {
    TransactionsFragment fragment;
    TimeStampComparator(TransactionsFragment transactionsFragment) {
        this.fragment = transactionsFragment;
    }

    @Override
    public int compare(ContractTransactionsBean.DocsBean o1, ContractTransactionsBean.DocsBean o2) {
        // For example, timestamps 200 and 100 give 100, so o1 sorts before o2.
        long result = o1.getTimeStamp() - o2.getTimeStamp();
        if (result > 0) {
            return -1;
        }else if(result < 0){
            return 1;
        } else {
            return 0; // 相等为0
        }
    }
}

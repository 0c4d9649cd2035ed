/*
 * Holds the block explorer's transaction list as parsed JSON. Each DocsBean can pass through a
 * Parcel to another screen. getDocs gives an empty list when the response had no result, so
 * callers can loop without a null check; getPointDocs returns the same list. The first and last
 * flags change only through their setters and are not written to the Parcel, so a parcelled copy
 * comes back with both false.
 */
package com.base.nd.wallet.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The block explorer's list of transactions (txlist, tokentx): its "result" array.
 */
public class ContractTransactionsBean {
    public String status;
    public String message;
    public List<DocsBean> result;

    public List<DocsBean> getDocs() {
        // Makes a new empty list on each call when result is null, so adding to it does not change
        // this bean.
        return result == null ? new ArrayList<DocsBean>() : result;
    }

    public List<DocsBean> getPointDocs() {
        return getDocs();
    }

    /** One transaction; first and last mark the ends of a day's group in the list. */
    public static class DocsBean implements Parcelable {
        public String blockNumber;
        public String timeStamp;
        public String hash;
        public String from;
        public String to;
        public String value;
        public String gasUsed;
        public String gasPrice;
        public String contractAddress;
        public String tokenSymbol;
        public String tokenDecimal;
        public int isError;
        public List<Operations> operations;
        private boolean first, last;

        public DocsBean() {
        }

        public String getBlockNumber() {
            return blockNumber;
        }

        /**
         * The service sends the time as text: "1650000000" gives 1650000000, while null or
         * non-numeric text gives 0.
         */
        public long getTimeStamp() {
            try {
                return Long.parseLong(timeStamp);
            } catch (Exception e) {
                return 0;
            }
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getValue() {
            return value;
        }

        public String getGasUsed() {
            return gasUsed;
        }

        public String getGasPrice() {
            return gasPrice;
        }

        public List<Operations> getOperations() {
            return operations;
        }

        public boolean isFirst() {
            return first;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing one side
         * without the other shifts every field after the change.
         */
        protected DocsBean(Parcel in) {
            blockNumber = in.readString();
            timeStamp = in.readString();
            hash = in.readString();
            from = in.readString();
            to = in.readString();
            value = in.readString();
            gasUsed = in.readString();
            gasPrice = in.readString();
            contractAddress = in.readString();
            tokenSymbol = in.readString();
            tokenDecimal = in.readString();
            isError = in.readInt();
            // Uses the Operations CREATOR to rebuild the list written by writeTypedList.
            operations = in.createTypedArrayList(Operations.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(blockNumber);
            dest.writeString(timeStamp);
            dest.writeString(hash);
            dest.writeString(from);
            dest.writeString(to);
            dest.writeString(value);
            dest.writeString(gasUsed);
            dest.writeString(gasPrice);
            dest.writeString(contractAddress);
            dest.writeString(tokenSymbol);
            dest.writeString(tokenDecimal);
            dest.writeInt(isError);
            // A null operations list is written in a way that createTypedArrayList reads back as
            // null.
            dest.writeTypedList(operations);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this static CREATOR to rebuild a DocsBean from a Parcel, or to make an
         * array of them.
         */
        public static final Creator<DocsBean> CREATOR = new Creator<DocsBean>() {
            public DocsBean createFromParcel(Parcel in) {
                return new DocsBean(in);
            }

            public DocsBean[] newArray(int size) {
                return new DocsBean[size];
            }
        };
    }

    /** A token movement inside a transaction. */
    public static class Operations implements Parcelable {
        public String value;
        public ContractBean contract;

        public String getValue() {
            return value;
        }

        public ContractBean getContract() {
            return contract;
        }

        protected Operations(Parcel in) {
            value = in.readString();
            // Passing ContractBean's class loader lets readParcelable find the class when the
            // Parcel is read in another component.
            contract = in.readParcelable(ContractBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeParcelable(contract, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Operations> CREATOR = new Creator<Operations>() {
            public Operations createFromParcel(Parcel in) {
                return new Operations(in);
            }

            public Operations[] newArray(int size) {
                return new Operations[size];
            }
        };
    }

    /** The token contract of an operation. */
    public static class ContractBean implements Parcelable {
        public String symbol;
        /**
         * The token's number of decimal places, used to scale an operation's raw value.
         */
        public long decimals;

        public String getSymbol() {
            return symbol;
        }

        public long getDecimals() {
            return decimals;
        }

        protected ContractBean(Parcel in) {
            symbol = in.readString();
            // Read as a long, to match the writeLong below.
            decimals = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(symbol);
            dest.writeLong(decimals);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContractBean> CREATOR = new Creator<ContractBean>() {
            public ContractBean createFromParcel(Parcel in) {
                return new ContractBean(in);
            }

            public ContractBean[] newArray(int size) {
                return new ContractBean[size];
            }
        };
    }
}

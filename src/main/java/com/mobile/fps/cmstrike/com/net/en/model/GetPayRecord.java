package com.mobile.fps.cmstrike.com.net.en.model;

import java.util.List;

/**
 * The pay-record reply: result 0 on success, the batch's flag and its records.
 */
public class GetPayRecord {
    public int result;
    public String flag;
    public List<PayRecord> data;
}

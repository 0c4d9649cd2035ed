package com.base.nd.activity;

/**
 * Posted on the EventBus when the ND server answers that the app token has expired (code 13001):
 * the account must log in again.
 */
public class TokenEvent {
}

/*
 * Account kinds; login links set Guest, PWE_User or FACEBOOK_User.
 */
package com.dordenix.arc.sdk;

public enum PWUserType {
    Guest,
    PWE_User,
    FACEBOOK_User,
    UnknownUser;
}

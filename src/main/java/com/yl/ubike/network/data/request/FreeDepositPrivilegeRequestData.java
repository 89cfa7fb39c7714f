/*
 * Holds only a card token and, unlike the other request classes here, extends no base request
 * class.
 */
package com.yl.ubike.network.data.request;

public class FreeDepositPrivilegeRequestData {

    public String freeDepositCardToken;
}

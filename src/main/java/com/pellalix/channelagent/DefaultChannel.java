/*
 * Fallback channel used when no agent class is configured. It reports the agent ID "dev" and
 * leaves every SDK hook empty except Login, which answers the script at once with an error message
 * and placeholder custom fields.
 */
package com.pellalix.channelagent;

final class DefaultChannel extends Accessor {
    @Override
    public String AgentId() { return "dev"; }

    @Override
    public void Init() {
    }

    @Override
    public void Login() {
        LoginData data = new LoginData();
        data.SetError(null);
        data.SetError("No channel implementation");
        data.AddCustomMap("Token2"," DefaultChannel Token2");
        data.AddCustomMap("AccountType"," DefaultChannel AccountType");
        data.AddCustomMap("FcmFlag"," DefaultChannel FcmFlag");
        data.AddCustomMap("CurrencyType", "0");
        // LoginCallBack sends the data on a new thread, so Login returns before the script
        // receives it.
        LoginCallBack(data);
    }

    @Override
    public void Logout() {

    }

    @Override
    public void Charge(String order, String product, int cents) {

    }

    @Override
    public void OnUserInfoGet(UserInfo user) {

    }

    @Override
    public void Mai(MaiRequest maiData) {

    }

    @Override
    public void FacebookActive(String eventName) {

    }
}

/*
 * Implements the dial-up management callbacks as console printouts that show the controller,
 * target, session or dial-back maps they are given. None of them changes state or uses the stored
 * add-on reference.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;

import java.util.List;
import java.util.Map;

public class containmentPluginDialupManagementInterface implements DialupManagementInterface
{
    private containmentPlugAddOn m_addOn;


    public containmentPluginDialupManagementInterface(containmentPlugAddOn addOn)
    {
        m_addOn = addOn;
    }


    public void disconnectModemSession(Map controller, Map target, Map sessionInfo)
                    throws DSViewException
    {
        System.out.println("in disconnectModemSession");
        System.out.println("controllerMap = " + controller);
        System.out.println("targetMap = " + target);
        System.out.println("sessionMap = " + sessionInfo);
    }


    public void dialRequestComplete(Map controller, Map target, Map sessionInfo)
                            throws DSViewException
    {
        System.out.println("in dialRequestComplete");
        System.out.println("controllerMap = " + controller);
        System.out.println("targetMap = " + target);
        System.out.println("sessionMap = " + sessionInfo);
    }


    public void dialbackNumberChanged(Map dialbackInfo, List modems)
                              throws DSViewException
    {
        System.out.println("in dialbackNumberChanged");
        System.out.println("dialbackMap = " + dialbackInfo);
        System.out.println("unit list = " + modems);
    }


    /**
     * Always reports the network as up, whatever controller map is passed.
     */
    public boolean isNetworkUp(Map controller) throws DSViewException
    {
        System.out.println("in isNetworkUp");
        System.out.println("unit map = " + controller);

        return true;
    }
}

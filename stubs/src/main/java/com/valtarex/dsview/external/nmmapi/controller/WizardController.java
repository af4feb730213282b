/*
 * Stand-in for the network-management server's deck framework (the host that loads this
 * plug-in), written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi.controller;

public class WizardController extends DeckController
{
}

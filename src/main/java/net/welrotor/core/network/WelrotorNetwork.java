/*
 * Holds the IWelrotorMod it was created for and returns it on request. It has no other state.
 */
package net.welrotor.core.network;

import net.welrotor.core.IWelrotorMod;

public final class WelrotorNetwork {

    /**
     * Set once in the constructor and never reassigned.
     */
    private final IWelrotorMod owner;

    public WelrotorNetwork(IWelrotorMod owner) {
        this.owner = owner;
    }

    public IWelrotorMod getOwner() {
        return owner;
    }

   
}

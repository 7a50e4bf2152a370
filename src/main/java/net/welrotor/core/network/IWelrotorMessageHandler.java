/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package net.welrotor.core.network;

public interface IWelrotorMessageHandler
{

}

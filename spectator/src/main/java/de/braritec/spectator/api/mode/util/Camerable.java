/*
 * Marker interface with no members, so implementing it adds nothing.
 */
package de.braritec.spectator.api.mode.util;

public interface Camerable {

}

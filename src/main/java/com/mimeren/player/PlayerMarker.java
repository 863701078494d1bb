/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.mimeren.player;

public interface PlayerMarker {
}

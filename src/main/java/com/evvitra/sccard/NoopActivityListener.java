/*
 * Concrete listener that adds nothing, so every hook stays the inherited no-op.
 */
package com.evvitra.sccard;

public class NoopActivityListener extends ActivityListener {


}

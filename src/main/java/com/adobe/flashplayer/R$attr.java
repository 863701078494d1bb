package com.adobe.flashplayer;

/** Attribute id's
 */
public final class R$attr {
}

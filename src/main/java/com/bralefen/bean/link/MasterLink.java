package com.bralefen.bean.link;

/**
 * The master side of a link, as a link message lists it.
 */
public class MasterLink {
}

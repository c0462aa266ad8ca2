package com.bralefen.bean.link;

/**
 * A guest of a link, as a link message lists it.
 */
public class SlaveLink {
}

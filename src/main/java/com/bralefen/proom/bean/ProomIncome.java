package com.bralefen.proom.bean;

/**
 * Income of the room ("p_income" of the sync pull).
 */
public class ProomIncome {
}

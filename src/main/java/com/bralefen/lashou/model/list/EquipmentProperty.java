package com.bralefen.lashou.model.list;

/**
 * What a mount, border or medal shows: its effect resource and its description. effect_type
 * "webm" marks a mount whose effect plays as a webm video rather than frame images.
 */
public class EquipmentProperty {

    public EquipmentEffectBean effect;
    public String effect_type;
    public String desc;

    public EquipmentEffectBean getEffect() {
        return effect;
    }

    public boolean isWebmEffect() {
        return "webm".equalsIgnoreCase(effect_type);
    }
}

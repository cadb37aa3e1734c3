/*
 * Integer resource ids for three string names of the VK SDK.
 */
package com.vk.api.sdk;

public final class R$string {
    public static final int vk_captcha_hint = 0x7f1203d4;
    public static final int vk_confirm = 0x7f1203d5;
    public static final int vk_retry = 0x7f1203d6;
}

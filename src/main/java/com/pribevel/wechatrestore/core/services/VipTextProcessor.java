/*
 * Masks names and message text unless viewing is allowed; that flag starts from
 * CacheUtil.canViewChat() and can be changed through setCanViewText.
 */
package com.pribevel.wechatrestore.core.services;

import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FixedSizeHashMap;

import java.util.Map;

public class VipTextProcessor implements TextProcessor {
    /**
     * Masked messages keyed by the original's hashCode, shared by every instance.
     */
    static Map<Integer, String> strMap = new FixedSizeHashMap<>(50);
    private boolean canview;

    public VipTextProcessor() {
        canview = CacheUtil.canViewChat();
    }

    @Override
    public void setCanViewText(boolean canViewText) {
        this.canview = canViewText;
    }

    @Override
    public String processUsername(String name) {
        if (!canview && name != null && name.length() > 2) {
            // Keeps the first two characters, e.g. "Alice" becomes "Al****". Names of two
            // characters or fewer pass through unchanged.
            return name.substring(0, 2) + "****";
        }
        return name;
    }

    @Override
    public String processMessage(String msg) {
        if (canview || msg == null) {
            return msg;
        }
        int code = msg.hashCode();
        if (strMap.containsKey(code)) {
            return strMap.get(code);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            // Every fifteenth character (index 0, 15, 30, ...) and every newline survive, so
            // "hello\nworld" becomes "h****\n*****".
            if (i % 15 == 0) {
                stringBuffer.append(c);
            } else {
                if (c == '\n') {
                    stringBuffer.append(c);
                } else {
                    stringBuffer.append('*');
                }
            }
        }
        strMap.put(code, stringBuffer.toString());
        return stringBuffer.toString();
    }
}

package com.pribevel.wechatrestore.core.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XElement {
    private String name;
    private String text;
    private Map<String, String> attributes = new HashMap<>();
    private List<XElement> children = new ArrayList<>();

    public XElement(String name) {
        this.name = name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<XElement> getChildren() {
        return children;
    }

    public void setText(String text) {
        this.text = text;
    }
}

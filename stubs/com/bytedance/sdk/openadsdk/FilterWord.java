// Stand-in for Pangle's dislike reason; the stand-in's ads come with none.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private String name;

    public String getName() {
        return name;
    }
}

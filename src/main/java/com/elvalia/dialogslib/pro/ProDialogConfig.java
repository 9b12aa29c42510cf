package com.elvalia.dialogslib.pro;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

/**
 * Field comparisons treat two null fields as equal, and hashCode counts a null field as 0.
 */
public final class ProDialogConfig implements Serializable {

    private String appName;
    private List<String> proItemList;
    private String primaryButtonText;
    private String secondaryButtonText;

    public ProDialogConfig(String appName, List<String> proItemList, String primaryButtonText, String secondaryButtonText) {
        this.appName = appName;
        this.proItemList = proItemList;
        this.primaryButtonText = primaryButtonText;
        this.secondaryButtonText = secondaryButtonText;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getPrimaryButtonText() {
        return primaryButtonText;
    }

    public final List<String> getProItemList() {
        return proItemList;
    }

    public final String getSecondaryButtonText() {
        return secondaryButtonText;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProDialogConfig)) return false;

        ProDialogConfig that = (ProDialogConfig) other;
        if (!Intrinsics.areEqual(this.appName, that.appName)) return false;
        if (!Intrinsics.areEqual(this.proItemList, that.proItemList)) return false;
        if (!Intrinsics.areEqual(this.primaryButtonText, that.primaryButtonText)) return false;
        if (!Intrinsics.areEqual(this.secondaryButtonText, that.secondaryButtonText)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31; reordering changes the hash
        // value.
        int __result = 0;

        __result = 31 * __result + (appName == null ? 0 : appName.hashCode());
        __result = 31 * __result + (proItemList == null ? 0 : proItemList.hashCode());
        __result = 31 * __result + (primaryButtonText == null ? 0 : primaryButtonText.hashCode());
        __result = 31 * __result + (secondaryButtonText == null ? 0 : secondaryButtonText.hashCode());

        return __result;
    }

    @Override
    public String toString() {
        String __result = "ProDialogConfig(";

        __result += "appName=" + appName;
        __result += ", proItemList=" + proItemList;
        __result += ", primaryButtonText=" + primaryButtonText;
        __result += ", secondaryButtonText=" + secondaryButtonText;
        __result += ")";

        return __result;
    }
}

/*
 * Merges two background catalogues into a BackgroundDataWrapper for display: items from the first
 * are tagged as asset items and items from the second as remote ones. combine drives the path.
 * combineBackgroundResponses filters both inputs by the premium setting and merges them by
 * category id, the second catalogue then sets category and item order, updateNewItemsFlag marks
 * unseen items when the remote load succeeded, and getBackgroundDataWrapper flattens the result.
 * The premium setting is read once in the constructor, and the ids already seen persist in
 * BackgroundDataPreferences across calls. Inputs are changed in place: their category and item
 * lists are replaced and item flags are set.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import android.content.Context;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.preferences.BackgroundDataPreferences;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundCategoryDataInfo;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataModel;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin;
import com.elvalia.japperlib.data.Status;

import com.elvalia.auto_blur_lib.R;
import com.elvalia.japperlib.mapper.CombineMapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackgroundCombineMapper implements CombineMapper<BackgroundResponse, BackgroundDataWrapper> {
    private final Context appContext;
    private final BackgroundDataPreferences backgroundDataPreferences;
    /**
     * When true, categories and items flagged premium pass the filter; when false they are
     * dropped. It is fixed for the life of this instance.
     */
    private final boolean isProItemsEnabledConfig;
    private FirebaseRemoteConfig remoteConfig;

    public BackgroundCombineMapper(Context context) {
        Intrinsics.checkNotNullParameter(context, "appContext");
        this.appContext = context;
        this.backgroundDataPreferences = new BackgroundDataPreferences(context);
        try {
            // If getInstance throws, remoteConfig stays null and the catch leaves the flag to
            // default to true below.
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfig config = this.remoteConfig;
            if (config != null) {
                config.setDefaultsAsync(R.xml.remote_config_segmentation);
            }
            FirebaseRemoteConfig activeConfig = this.remoteConfig;
            if (activeConfig != null) {
                // fetchAndActivate runs asynchronously, so the value read below comes from
                // whatever config is active at this moment, not necessarily from this fetch.
                activeConfig.fetchAndActivate();
            }
        } catch (Exception e) {
            // Remote config is optional; pro items stay enabled when it is unavailable.
        }
        FirebaseRemoteConfig currentConfig = this.remoteConfig;
        // Read once here, so later config activations do not change this instance's filtering.
        this.isProItemsEnabledConfig = currentConfig == null ? true : currentConfig.getBoolean("show_pro_items");
    }

    /**
     * Runs three passes over one response. The first drops categories and the second drops items
     * whose premium flag is TRUE while pro items are disabled; FALSE and null always pass. The
     * third drops categories left with a null or empty item list, and it must follow the item pass
     * so that a category whose items were all premium disappears. Example: with pro disabled, a
     * non-premium category holding two premium items keeps no items and is removed. A null
     * response is left alone, and a null category list stays null.
     */
    private final void applyPremiumItemConfig(BackgroundResponse backgroundResponse) {
        if (backgroundResponse != null) {
            List<BackgroundCategory> categories = backgroundResponse.getCategories();
            List<BackgroundCategory> allowedCategories = null;
            if (categories != null) {
                allowedCategories = new ArrayList<>();
                for (BackgroundCategory backgroundCategory : categories) {
                    boolean allowedPremium = this.isProItemsEnabledConfig && Intrinsics.areEqual(backgroundCategory.getPremium(), Boolean.TRUE);
                    boolean notPremium = Intrinsics.areEqual(backgroundCategory.getPremium(), Boolean.FALSE);
                    // Equivalent to: keep unless premium is TRUE and pro items are disabled.
                    if ((allowedPremium || notPremium) || backgroundCategory.getPremium() == null) {
                        allowedCategories.add(backgroundCategory);
                    }
                }
            }
            backgroundResponse.setCategories(allowedCategories);
        }
        if (backgroundResponse != null && backgroundResponse.getCategories() != null) {
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                List<BackgroundItem> allowedBackgrounds = null;
                if (backgrounds != null) {
                    allowedBackgrounds = new ArrayList<>();
                    for (BackgroundItem backgroundItem : backgrounds) {
                        boolean allowedPremium = this.isProItemsEnabledConfig && Intrinsics.areEqual(backgroundItem.getPremium(), Boolean.TRUE);
                        boolean notPremium = Intrinsics.areEqual(backgroundItem.getPremium(), Boolean.FALSE);
                        if ((allowedPremium || notPremium) || backgroundItem.getPremium() == null) {
                            allowedBackgrounds.add(backgroundItem);
                        }
                    }
                }
                backgroundCategory.setBackgrounds(allowedBackgrounds);
            }
        }
        if (backgroundResponse != null) {
            List<BackgroundCategory> categories = backgroundResponse.getCategories();
            List<BackgroundCategory> nonEmptyCategories = null;
            if (categories != null) {
                nonEmptyCategories = new ArrayList<>();
                for (BackgroundCategory backgroundCategory : categories) {
                    List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                    if (backgrounds != null && !backgrounds.isEmpty()) {
                        nonEmptyCategories.add(backgroundCategory);
                    }
                }
            }
            backgroundResponse.setCategories(nonEmptyCategories);
        }
    }

    /**
     * Returns a new response whose categories are the input category objects, reused and given
     * merged item lists. Either argument may be null; with both null the result has no categories.
     */
    private final BackgroundResponse combineBackgroundResponses(BackgroundResponse backgroundResponse, BackgroundResponse backgroundResponse2) {
        applyPremiumItemConfig(backgroundResponse);
        applyPremiumItemConfig(backgroundResponse2);
        if (backgroundResponse != null && backgroundResponse.getCategories() != null) {
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem backgroundItem : backgrounds) {
                        // Origins are set after filtering, on the same item objects that end up in
                        // the merged lists, so each item keeps the origin of the response it came
                        // from.
                        backgroundItem.setOrigin(Origin.ASSET);
                    }
                }
            }
        }
        if (backgroundResponse2 != null && backgroundResponse2.getCategories() != null) {
            for (BackgroundCategory backgroundCategory : backgroundResponse2.getCategories()) {
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem backgroundItem : backgrounds) {
                        backgroundItem.setOrigin(Origin.REMOTE);
                    }
                }
            }
        }
        // Insertion-ordered map from category id to item list. First-response categories keep
        // their order, and second-response categories with new ids are appended after them; a
        // repeated id keeps its first position but takes the later list.
        LinkedHashMap<Integer, List<BackgroundItem>> itemsByCategoryId = new LinkedHashMap<>();
        if (!(backgroundResponse == null || backgroundResponse.getCategories() == null)) {
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                Integer id = backgroundCategory.getId();
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                if (backgrounds == null) {
                    backgrounds = new ArrayList<>();
                }
                itemsByCategoryId.put(id, backgrounds);
            }
        }
        if (!(backgroundResponse2 == null || backgroundResponse2.getCategories() == null)) {
            for (BackgroundCategory remoteCategory : backgroundResponse2.getCategories()) {
                if (itemsByCategoryId.containsKey(remoteCategory.getId())) {
                    List<BackgroundItem> existingItems = itemsByCategoryId.get(remoteCategory.getId());
                    if (existingItems == null) {
                        existingItems = new ArrayList<>();
                    }
                    // If the first response's list for this id is empty, the second response's
                    // list replaces it outright.
                    if (existingItems.isEmpty()) {
                        Integer id = remoteCategory.getId();
                        List<BackgroundItem> backgrounds = remoteCategory.getBackgrounds();
                        if (backgrounds == null) {
                            backgrounds = new ArrayList<>();
                        }
                        itemsByCategoryId.put(id, backgrounds);
                    } else {
                        // Otherwise all first-response items are kept and only second-response
                        // items whose backgroundId matches none of them are appended. Example:
                        // first [a, b] and second [b, c] give [a, b, c], where b is the
                        // ASSET-tagged object.
                        ArrayList<BackgroundItem> combinedItems = new ArrayList<>();
                        ArrayList<BackgroundItem> newItems = new ArrayList<>();
                        if (remoteCategory.getBackgrounds() != null) {
                            for (BackgroundItem backgroundItem : remoteCategory.getBackgrounds()) {
                                boolean alreadyPresent = false;
                                for (BackgroundItem existingItem : existingItems) {
                                    if (Intrinsics.areEqual(backgroundItem.getBackgroundId(), existingItem.getBackgroundId())) {
                                        alreadyPresent = true;
                                    }
                                }
                                if (!alreadyPresent) {
                                    newItems.add(backgroundItem);
                                }
                            }
                        }
                        Integer id = remoteCategory.getId();
                        List<BackgroundItem> backgrounds = remoteCategory.getBackgrounds();
                        if (backgrounds == null) {
                            backgrounds = new ArrayList<>();
                        }
                        itemsByCategoryId.put(id, backgrounds);
                        combinedItems.addAll(existingItems);
                        combinedItems.addAll(newItems);
                        itemsByCategoryId.put(remoteCategory.getId(), combinedItems);
                    }
                } else {
                    // Ids found only in the second response are added with its list, after all
                    // first-response ids.
                    Integer id = remoteCategory.getId();
                    List<BackgroundItem> backgrounds = remoteCategory.getBackgrounds();
                    if (backgrounds == null) {
                        backgrounds = new ArrayList<>();
                    }
                    itemsByCategoryId.put(id, backgrounds);
                }
            }
        }
        ArrayList<BackgroundCategory> combinedCategories = new ArrayList<>();
        // For each merged id, picks the category object that will carry the merged list. A match
        // in the second response wins over one in the first, and within one response the last
        // match wins, so name, title translations and premium flag come from the second response
        // when it has the id. The picked object is mutated, so the second response's own category
        // now holds the merged list.
        for (Map.Entry<Integer, List<BackgroundItem>> entry : itemsByCategoryId.entrySet()) {
            // Unboxing means a null category id throws here, and the id comparisons below also
            // unbox.
            int categoryId = entry.getKey().intValue();
            BackgroundCategory matchedCategory = null;
            if (!(backgroundResponse == null || backgroundResponse.getCategories() == null)) {
                for (BackgroundCategory assetCategory : backgroundResponse.getCategories()) {
                    if (assetCategory.getId() == categoryId) {
                        matchedCategory = assetCategory;
                    }
                }
            }
            if (!(backgroundResponse2 == null || backgroundResponse2.getCategories() == null)) {
                for (BackgroundCategory remoteCategory : backgroundResponse2.getCategories()) {
                    if (remoteCategory.getId() == categoryId) {
                        matchedCategory = remoteCategory;
                    }
                }
            }
            if (matchedCategory != null) {
                matchedCategory.setBackgrounds(entry.getValue());
                combinedCategories.add(matchedCategory);
            }
        }
        // A category's premium flag is pushed down to each of its items, using the flag of the
        // picked category object.
        for (BackgroundCategory backgroundCategory : combinedCategories) {
            if (Intrinsics.areEqual(backgroundCategory.getPremium(), Boolean.TRUE)) {
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem backgroundItem : backgrounds) {
                        backgroundItem.setPremium(Boolean.TRUE);
                    }
                }
            }
        }
        return new BackgroundResponse(0, combinedCategories);
    }

    /**
     * Maps each category id, as a string, to the non-null background ids of its items, keeping the
     * response's category and item order; this order drives both reorder methods. A null response
     * gives an empty map, and a category without items maps to an empty list.
     */
    private final LinkedHashMap<String, List<String>> createBackgroundCategoryAndBackgroundLookup(BackgroundResponse backgroundResponse) {
        if (backgroundResponse == null) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, List<String>> lookup = new LinkedHashMap<>();
        if (backgroundResponse.getCategories() != null) {
            int i = 0;
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                int next = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ArrayList<String> backgroundIds = new ArrayList<>();
                if (backgroundCategory.getBackgrounds() != null) {
                    for (BackgroundItem backgroundItem : backgroundCategory.getBackgrounds()) {
                        String backgroundId = backgroundItem.getBackgroundId();
                        if (backgroundId != null) {
                            backgroundIds.add(backgroundId);
                        }
                    }
                }
                lookup.put(String.valueOf(backgroundCategory.getId()), backgroundIds);
                i = next;
            }
        }
        return lookup;
    }

    /**
     * Collects every non-null background id in category order and then item order, keeping
     * duplicates. The response must be non-null, since nothing here checks it.
     */
    private final List<String> getAllItemIds(BackgroundResponse backgroundResponse) {
        ArrayList<String> itemIds = new ArrayList<>();
        if (backgroundResponse.getCategories() != null) {
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem backgroundItem : backgrounds) {
                        String backgroundId = backgroundItem.getBackgroundId();
                        if (backgroundId != null) {
                            itemIds.add(backgroundId);
                        }
                    }
                }
            }
        }
        return itemIds;
    }

    /**
     * Flattens the items of all categories into one model list, each model carrying its item's
     * origin, alongside one info entry and one start index per category. Start indexes begin at 1
     * and grow by each category's item count, so each is one more than the position of that
     * category's first model. Example: categories with 3 and 2 items give [1, 4], while the models
     * sit at positions 0 to 4.
     */
    private final BackgroundDataWrapper getBackgroundDataWrapper(BackgroundResponse backgroundResponse) {
        ArrayList<BackgroundDataModel> dataModels = new ArrayList<>();
        ArrayList<Integer> categoryStartIndexes = new ArrayList<>();
        ArrayList<BackgroundCategoryDataInfo> categoryInfos = new ArrayList<>();
        int startIndex = 1;
        if (backgroundResponse.getCategories() != null) {
            int index = 0;
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                if (backgroundCategory.getBackgrounds() != null) {
                    for (BackgroundItem backgroundItem : backgroundCategory.getBackgrounds()) {
                        dataModels.add(new BackgroundDataModel(backgroundItem, backgroundItem.getOrigin()));
                    }
                }
                categoryInfos.add(new BackgroundCategoryDataInfo(backgroundCategory.getBackgroundCategoryTitleTranslates(), backgroundCategory.getName(), backgroundCategory.getId(), backgroundCategory.getPremium()));
                categoryStartIndexes.add(startIndex);
                startIndex += backgroundCategory.getBackgrounds() == null ? 0 : backgroundCategory.getBackgrounds().size();
                index = nextIndex;
            }
        }
        return new BackgroundDataWrapper(dataModels, categoryInfos, categoryStartIndexes);
    }

    /**
     * Sorts each category's items by the position of their id in that category's lookup list. A
     * category absent from the lookup gets an empty list, so all its items compare equal and keep
     * their order, because Kotlin's sortedWith is stable. Ids missing from a present list sort
     * before listed ones, and null item lists stay null. The passed response is changed and
     * returned.
     */
    private final BackgroundResponse reorderBackgroundsPromoted(BackgroundResponse backgroundResponse, LinkedHashMap<String, List<String>> categoryBackgroundLookup) {
        if (backgroundResponse.getCategories() != null) {
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                List<String> backgroundIdLookup = categoryBackgroundLookup.get(String.valueOf(backgroundCategory.getId()));
                if (backgroundIdLookup == null) {
                    backgroundIdLookup = new ArrayList<>();
                }
                backgroundCategory.setBackgrounds(backgroundCategory.getBackgrounds() == null ? null : CollectionsKt.sortedWith(backgroundCategory.getBackgrounds(), new BackgroundIdComparator<>(backgroundIdLookup)));
            }
        }
        return backgroundResponse;
    }

    /**
     * Orders categories by the position of their id among the lookup's keys, which follow the
     * second response's category order, and returns a new response. Ids not among the keys get
     * index -1 and come first in their existing order. Example: categories [1, 2, 3] with keys
     * ["3", "1"] get indexes 1, -1 and 0, giving the order [2, 3, 1].
     */
    private final BackgroundResponse reorderCategoriesPromoted(BackgroundResponse backgroundResponse, LinkedHashMap<String, List<String>> categoryBackgroundLookup) {
        List<BackgroundCategory> categories = backgroundResponse.getCategories();
        if (categories == null) {
            categories = new ArrayList<>();
        }
        ArrayList<String> categoryIdLookup = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : categoryBackgroundLookup.entrySet()) {
            categoryIdLookup.add(entry.getKey());
        }
        List<BackgroundCategory> sortedCategories = CollectionsKt.sortedWith(categories, new CategoryIdComparator<>(categoryIdLookup));
        return new BackgroundResponse(0, sortedCategories);
    }

    /**
     * On the first fetch this only stores the current ids and marks nothing as new. Later runs set
     * the new flag on items that fail the contains check against the stored ids.
     */
    private final BackgroundResponse updateNewItemsFlag(BackgroundResponse backgroundResponse) {
        if (!this.backgroundDataPreferences.isFetchedBefore()) {
            this.backgroundDataPreferences.setFetchedIds(getAllItemIds(backgroundResponse));
            return backgroundResponse;
        }
        // Compares against the ids saved by the previous run. Afterwards the saved ids are
        // replaced by the current ones, so an id counts as new only on the first remote-loaded run
        // after it appears.
        List<String> fetchedIds = this.backgroundDataPreferences.getFetchedIds();
        if (backgroundResponse.getCategories() != null) {
            for (BackgroundCategory backgroundCategory : backgroundResponse.getCategories()) {
                List<BackgroundItem> backgrounds = backgroundCategory.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem backgroundItem : backgrounds) {
                        if (!CollectionsKt.contains(fetchedIds, backgroundItem.getBackgroundId())) {
                            backgroundItem.setNew(true);
                        }
                    }
                }
            }
        }
        this.backgroundDataPreferences.setFetchedIds(getAllItemIds(backgroundResponse));
        return backgroundResponse;
    }

    /**
     * The lookup reads remoteResponse after merging, when it has been filtered and its shared
     * categories hold the merged item lists, so those lists set the item order. Categories are
     * reordered first, which yields a new response, and the items are then sorted inside it; new
     * flags are set on the final order before flattening. status must be non-null, while either
     * response may be null; with no remote response the lookup is empty and the merged order stays
     * as it is.
     */
    @Override
    public BackgroundDataWrapper combine(BackgroundResponse assetResponse, BackgroundResponse remoteResponse, Status status) {
        Intrinsics.checkNotNullParameter(status, "status");
        BackgroundResponse combinedResponse = combineBackgroundResponses(assetResponse, remoteResponse);
        LinkedHashMap<String, List<String>> categoryBackgroundLookup = createBackgroundCategoryAndBackgroundLookup(remoteResponse);
        BackgroundResponse reorderedResponse = reorderBackgroundsPromoted(reorderCategoriesPromoted(combinedResponse, categoryBackgroundLookup), categoryBackgroundLookup);
        // New-item tracking runs only when status.isRemoteLoaded() holds. Otherwise the stored ids stay
        // unchanged.
        if (status.isRemoteLoaded()) {
            reorderedResponse = updateNewItemsFlag(reorderedResponse);
        }
        return getBackgroundDataWrapper(reorderedResponse);
    }
}

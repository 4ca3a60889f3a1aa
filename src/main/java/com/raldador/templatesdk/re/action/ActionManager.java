/*
 * Parses a JSON configuration string into three lookup tables of actions. Time actions are keyed
 * by begin time, and click and progress actions by trigger name. Each key maps to a list kept in
 * array order. The time table can later also receive actions built in code rather than read from
 * JSON.
 */
package com.raldador.templatesdk.re.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionManager {
    public final Map<Integer, List<Action>> timeActions;
    public final Map<String, List<Action>> clickActions;
    public final Map<String, List<Action>> progressActions;

    /**
     * Throws JSONException when configJson is not a JSON object; a missing or empty array gives an
     * empty map rather than an error.
     */
    public ActionManager(String configJson) throws JSONException {
        JSONObject configRoot = new JSONObject(configJson);
        
        timeActions = parseActions(configRoot, "timeActions", "beginTime", Integer.class);
        clickActions = parseActions(configRoot, "clickActions", "trigger", String.class);
        progressActions = parseActions(configRoot, "progressActions", "trigger", String.class);
    }

    /**
     * An entry is kept only if its keyField value is already an instance of keyType, so a quoted
     * number such as "100" is skipped for Integer keys. Entries that are not objects, lack the
     * key, or get null from createAction are dropped silently. Entries that share a key are
     * appended to one list in array order.
     */
    public static <T> Map<T, List<Action>> parseActions(JSONObject root, String arrayKey, 
                                                        String keyField, Class<T> keyType) {
        Map<T, List<Action>> actionMap = new HashMap<>();
        JSONArray actionsArray = root.optJSONArray(arrayKey);
        
        if (actionsArray == null || actionsArray.length() == 0) {
            return actionMap;
        }

        for (int i = 0; i < actionsArray.length(); i++) {
            JSONObject actionJson = actionsArray.optJSONObject(i);
            if (actionJson == null || actionJson.isNull(keyField)) {
                continue;
            }

            Object rawKey = actionJson.opt(keyField);
            if (rawKey == null || !keyType.isInstance(rawKey)) {
                continue;
            }

            T key = keyType.cast(rawKey);
            Action action = createAction(actionJson);
            if (action == null) {
                continue;
            }

            if (actionMap.get(key) == null) {
                actionMap.put(key, new ArrayList<>());
            }
            actionMap.get(key).add(action);
        }
        return actionMap;
    }

    /**
     * Picks the concrete action by the "type" field. An unknown or missing type, or an action
     * whose isValid is false, yields null, and parseActions then skips that entry.
     */
    public static Action createAction(JSONObject actionJson) {
        if (actionJson == null) {
            return null;
        }

        String type = actionJson.optString("type", "");
        AbstractAction action = null;
        switch (type) {
            case "viewAnimation":
                action = new ViewAnimationAction(actionJson);
                break;
            case "translate":
                action = new TranslateAction(actionJson);
                break;
            case "visibility":
                action = new VisibilityAction(actionJson);
                break;
        }
        
        return (action != null && action.isValid()) ? action : null;
    }

    /**
     * Appends to the list for beginTime, creating the list on first use; the same holds for
     * addCustomVisibility.
     */
    public void addCustomTranslate(Integer beginTime, int x, int y, int duration, String target) {
        if (timeActions.get(beginTime) == null) {
            timeActions.put(beginTime, new ArrayList<>());
        }
        timeActions.get(beginTime).add(new CustomTranslateAction(x, y,duration, target));
    }

    public void addCustomVisibility(Integer beginTime, boolean isVisible, String target) {
        if (timeActions.get(beginTime) == null) {
            timeActions.put(beginTime, new ArrayList<>());
        }
        timeActions.get(beginTime).add(new CustomVisibilityAction(isVisible, target));
    }

    /**
     * Returns null, not an empty list, when nothing is registered under the key; the same holds
     * for the other two getters.
     */
    public List<Action> getClickActions(String name) {
        return clickActions.get(name);
    }

    public List<Action> getProgressActions(String name) {
        return progressActions.get(name);
    }

    public List<Action> getTimeActions(Integer time) {
        return timeActions.get(time);
    }
}

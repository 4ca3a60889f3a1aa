/*
 * Reads a JSON template into the node-source tree used by ComponentTreeBuilder. parse expects a
 * String, parses it as a JSON object, and wraps its "template" object in a JsonComponentConfig.
 * That config tells the template SDK how to read a node: its id and type strings, its config, and
 * its children from the "components" array. When a child is resolved, an "element" key names a
 * separate template file whose "template" object is merged into the node before it is wrapped.
 */
package com.seldenix.ssp.ad.template;

import android.text.TextUtils;

import com.raldador.templatesdk.ad.api.RenderSDK;
import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.NodeSource;
import com.raldador.templatesdk.support.AssetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用json格式的模板解析器
 *
 */
public class JsonTemplateParser extends ComponentTreeBuilder {

    public JsonTemplateParser(String templateContent, AdTemplateModel adTemplateModel) {
        super(templateContent, adTemplateModel);
    }

    @Override
    public final NodeSource parse(Object data, AdTemplateModel options) throws NodeException {
        // Because of the raw supertype, data arrives as Object; any non-String value throws
        // ClassCastException.
        return parseTemplate((String) data, options);
    }

    private static NodeSource<JSONObject> parseTemplate(String sourceString, AdTemplateModel options) throws NodeException {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(sourceString);
        } catch (JSONException e) {
            // Malformed JSON is reported as a NodeException, so callers deal with a single
            // exception type.
            throw new NodeException("invalid json string", e);
        }
        // optJSONObject yields null when "template" is missing or is not an object, and that null
        // is passed to the config as is.
        JSONObject template = jsonObject.optJSONObject("template");
        return new JsonComponentConfig(template, options);
    }

    /**
     * A {@link NodeSource} backed by {@link JSONObject}.
     */
    public static final class JsonComponentConfig extends NodeSource {

        public JsonComponentConfig(JSONObject jsonObject, AdTemplateModel options) {
            super(jsonObject, options);
        }

        @Override
        public final ComponentConfig configOf(Object node) {
            JSONObject jsonObject = (JSONObject) node;
            return new ComponentConfig(jsonObject);
        }

        @Override
        public final NodeSource<JSONObject> childOf(Object node, AdTemplateModel options) {
            return resolveElement((JSONObject) node, options);
        }

        @Override
        public final List<JSONObject> childrenOf(Object node) {
            JSONObject jsonObject = (JSONObject) node;
            // A missing or non-array "components" gives an empty list, so leaf nodes need no such
            // key.
            JSONArray array = jsonObject.optJSONArray("components");
            if (array == null) {
                return Collections.emptyList();
            }

            List<JSONObject> childrenObject = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                // Entries that are not objects are skipped; for example, [{…}, 5, {…}] yields two
                // children.
                if (child != null) {
                    childrenObject.add(child);
                }
            }

            return childrenObject;
        }

        @Override
        public final String idOf(Object node) throws NodeException {
            JSONObject jsonObject = (JSONObject) node;
            String id = jsonObject.optString("id");

            // optString returns an empty string for a missing key, so a missing id and an empty id
            // are both rejected.
            if (id.isEmpty()) {
                throw new NodeException("invalid component id value");
            }

            return id;
        }

        @Override
        public final String typeOf(Object node) throws NodeException {
            JSONObject jsonObject = (JSONObject) node;
            String type = jsonObject.optString("type");

            // Same rule as idOf: a missing or empty type is rejected.
            if (type.isEmpty()) {
                throw new NodeException("invalid component id value");
            }

            return type;
        }

        private static NodeSource<JSONObject> resolveElement(JSONObject node, AdTemplateModel options) {
            // Without an "element" key the node is wrapped unchanged.
            String elementName = node.optString("element", "");
            if (!elementName.isEmpty()) {
                // For element "banner", the file looked up is template_banner.json.
                String elementTemplateFileName = "template_" + elementName + ".json";
                String elementTemplateContent;
                // An installed file source is tried first, using the model's macros. The bundled
                // asset with the same name is read only when that gives null or empty text.
                if (RenderSDK.getFileSource() != null) {
                    elementTemplateContent = RenderSDK.getFileSource().loadTemplate(elementTemplateFileName, options.macros);
                } else {
                    elementTemplateContent = null;
                }
                if (TextUtils.isEmpty(elementTemplateContent)) {
                    elementTemplateContent = AssetUtils.readAsset(RenderSDK.getApplication(), elementTemplateFileName);
                }
                try {
                    // This check takes effect only when Java assertions are enabled.
                    assert (elementTemplateContent != null);
                    JSONObject elementTemplateJson = new JSONObject(elementTemplateContent);
                    // getJSONObject throws JSONException when the element file has no "template"
                    // object, and the catch below turns that into a log entry.
                    JSONObject elementJson = elementTemplateJson.getJSONObject("template");
                    // remove works on the node object itself, so the JSONObject the caller passed
                    // in loses its "element" key too.
                    node.remove("element");
                    node = AssetUtils.mergeJson(node, elementJson);
                    EvolutionLog.debug("elementFileName: " + elementTemplateFileName);
                } catch (JSONException e) {
                    // If the element text or its "template" object fails to parse, the error is
                    // only logged and the node is wrapped as it was, still carrying its "element"
                    // key.
                    EvolutionLog.error("ComponentConfig constructor error: " + e);
                }
            }
            return new JsonComponentConfig(node, options);
        }
    }
}

/*
 * Holds one component tree, renders it into Android views once, and then routes time, progress and
 * click actions to the rendered views. render walks the Node tree: each Node.build picks a
 * renderer by type, creates a holder and reports it through an Aspect callback. That callback
 * files the holder into the id map, the type-to-id map and the flag-based lists. Those maps and
 * lists are the state that getElementView, dispatchEvent, runSubActions and runClickActions read
 * later, so those calls only find views after render succeeds. setActionManager must come before
 * any run or dispatch call, and destroy drops the tree and every registration.
 */
package com.raldador.templatesdk.re.core;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.raldador.templatesdk.re.action.Action;
import com.raldador.templatesdk.re.action.ActionManager;
import com.raldador.templatesdk.re.action.ViewAnimationAction;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.support.ValueMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComponentArchive implements Destroyable {
    /**
     * Same value that ViewAnimationTrigger reads, so an animation stored here with setTag can be
     * found and started later.
     */
    public static final int ANIMATION_TAG_KEY = 2131361793;
    public static final int MAX_RENDER_DEPTH = 10;
    public ActionManager actionManager;
    public CustomViewSource customViewSource;
    public final Node rootNode;
    public ComponentViewHolder rootHolder = null;

    /**
     * Holders whose order carries the ClickAction bit, plus the root holder, which render adds in
     * any case.
     */
    public final List<ComponentViewHolder> clickHolders = new ArrayList();

    public final List<ComponentViewHolder> subActionHolders = new ArrayList();

    public final List<ComponentViewHolder> linkedHolders = new ArrayList();

    public ComponentViewHolder videoHolder;

    /**
     * Only Changeable holders that are ComponentTimeActionViewHolder instances; these receive
     * pause, resume and time updates.
     */
    public final List<ComponentTimeActionViewHolder<?>> timeActionHolders = new ArrayList();

    /**
     * Filled during render, keyed by holder id; typeIdById below maps a holder type to the id of
     * the last holder of that type, so a later holder of the same type replaces an earlier one.
     */
    public final Map<String, ComponentViewHolder> holderById = new HashMap();

    public final Map<String, String> typeIdById = new HashMap();
    /**
     * Types listed here are built with a fresh container renderer instead of the shared renderer
     * for that type (see Node.build), and getElementView looks them up with a prefix.
     */
    public List<String> containerIds = new ArrayList();

    public interface CustomViewSource {
        ComponentViewHolder createCustomHolder(ComponentViewHolder componentViewHolder, ComponentConfig componentConfig);
    }

    public ComponentArchive(Node rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Counts levels with a leaf as 1, each parent adding one to its deepest child. For example, a
     * root with one leaf child and one child that has its own leaf gives max(2, 3) = 3.
     */
    public final int depthOf(Node node) {
        int max = 1;
        List<Node> children = node.getChildren();
        if (children.isEmpty()) {
            return 1;
        }
        for (Node n : children) {
            int d = depthOf(n) + 1;
            if (d > max) {
                max = d;
            }
        }
        return max;
    }

    public final int getRenderDepth() {
        Node node = this.rootNode;
        return depthOf(node);
    }

    public ActionManager getActionManager() {
        return this.actionManager;
    }

    public void setActionManager(ActionManager achiveAction) {
        this.actionManager = achiveAction;
    }

    public void setCustomViewSource(CustomViewSource customViewSource) {
        this.customViewSource = customViewSource;
    }

    public void setContainerIds(List<String> containerIds) {
        this.containerIds = containerIds;
    }

    public <T extends View> T getElementView(String elementId, Class<T> viewClass) {
        View rawView;
        // Ids listed as containers are looked up with a 'container/' prefix, matching the prefix
        // createContainerRenderer puts on renderer names.
        if (this.containerIds.contains(elementId)) {
            elementId = "container/" + elementId;
        }
        // Two-step lookup: element type to holder id, then holder id to holder.
        String archiveViewId = this.typeIdById.get(elementId);
        try {
            ComponentViewHolder holder = this.holderById.get(archiveViewId);
            // A view of another class yields null rather than a bad cast. Any exception, including
            // one from a missing holder, lands in the catch, which logs both maps and returns
            // null.
            if (holder != null && (rawView = holder.getRawView()) != null && !viewClass.isInstance(rawView)) {
                return null;
            }
            return (T) holder.getRawView();
        } catch (Exception e) {
            EvolutionLog.error("getElementView : " + elementId + ", error:" + e + ", typeIdMap: " + this.typeIdById + ", holderMap: " + this.holderById);
            return null;
        }
    }

    @Override
    public void destroy() {
        // Destroying the root destroys its children recursively; nulling it lets a later render
        // build the tree again.
        if (this.rootHolder != null) {
            this.rootHolder.destroy();
            this.rootHolder = null;
        }
        clearRegistrations();
    }

    /**
     * Shared by destroy and by render's failure path, so both leave every list, map and the video
     * slot empty.
     */
    private void clearRegistrations() {
        this.clickHolders.clear();
        this.subActionHolders.clear();
        this.linkedHolders.clear();
        this.timeActionHolders.clear();
        this.holderById.clear();
        this.typeIdById.clear();
        this.videoHolder = null;
    }

    public ComponentViewHolder getHolder(String id) {
        return this.holderById.get(id);
    }

    public String getTypeId(String typeId) {
        return this.typeIdById.get(typeId);
    }

    public List<ComponentViewHolder> getClickHolders() {
        return this.clickHolders;
    }

    public View getRootView() {
        ComponentViewHolder componentViewHolder = this.rootHolder;
        if (componentViewHolder != null) {
            return componentViewHolder.getView();
        }
        return null;
    }

    public List<ComponentViewHolder> getChangeableHolders() {
        return this.linkedHolders;
    }

    public ComponentViewHolder getVideoHolder() {
        return this.videoHolder;
    }

    public void onIndexChanged(int currentActionIndex) {
    }

    public void pauseTimeActions() {
        for (ComponentTimeActionViewHolder<?> component : this.timeActionHolders) {
            component.pause();
        }
    }

    public void resumeTimeActions() {
        for (ComponentTimeActionViewHolder<?> component : this.timeActionHolders) {
            component.resume();
        }
    }

    public View render(Context context, Size containerSize) throws ComponentException {
        // An already rendered archive returns its existing view, so repeated calls neither rebuild
        // nor re-register holders.
        if (this.rootHolder != null) {
            return this.rootHolder.getView();
        }
        // Trees deeper than ten levels, as depthOf counts them, are refused before any view is
        // created.
        if (getRenderDepth() > 10) {
            throw new ComponentException("maximum rendering depth exceeded");
        }
        final ComponentArchive self = this;
        EvolutionLog.error("enderer.render, p.w = " + containerSize.width + ", p.h = " + containerSize.height);
        try {
            // The Aspect runs once per holder as soon as that holder is created, before its
            // children are built, so parents are registered before their children.
            this.rootHolder = this.rootNode.build(context, containerSize, this.containerIds, new Node.Aspect() {
                @Override
                public void onHolderCreated(ComponentViewHolder holder) {
                    self.holderById.put(holder.getId(), holder);
                    self.typeIdById.put(holder.getType(), holder.getId());
                    // Flags are bits in the holder's order. For order 10 (8 + 2) the holder joins
                    // clickHolders and subActionHolders but does not take the video slot, since 4
                    // & 10 is 0.
                    if (ComponentViewHolder.ComponentFlag.ClickAction.matches(holder.getOrder())) {
                        self.clickHolders.add(holder);
                    }
                    if (ComponentViewHolder.ComponentFlag.Changeable.matches(holder.getOrder())) {
                        EvolutionLog.error("Changeable: " + holder.getOrder());
                        // Changeable holders of any other class are only logged, not collected.
                        if (holder instanceof ComponentTimeActionViewHolder) {
                            ComponentTimeActionViewHolder<?> component = (ComponentTimeActionViewHolder) holder;
                            self.timeActionHolders.add(component);
                        }
                    }
                    if (ComponentViewHolder.ComponentFlag.SubAction.matches(holder.getOrder())) {
                        EvolutionLog.error("SubAction: " + holder.getOrder());
                        self.subActionHolders.add(holder);
                    }
                    if (ComponentViewHolder.ComponentFlag.Video.matches(holder.getOrder())) {
                        EvolutionLog.error("Video: " + holder.getOrder());
                        // Only one video holder is kept; a later Video holder replaces an earlier
                        // one.
                        self.videoHolder = holder;
                    }
                    // Any holder with an extra key, whatever its flags, is also listed in
                    // linkedHolders, which getChangeableHolders returns.
                    if (holder.getExtraKey() != null) {
                        self.linkedHolders.add(holder);
                    }
                }
            }, this.customViewSource);
        } catch (ComponentException e) {
            // A failed build leaves rootHolder null but may already have registered part of the
            // tree. The lists and maps are therefore emptied before rethrowing, so a retry starts
            // clean.
            clearRegistrations();
            throw e;
        }
        // The root always takes click actions, even without the ClickAction bit; the contains
        // check avoids adding it twice when it already has the bit.
        if (!this.clickHolders.contains(this.rootHolder)) {
            this.clickHolders.add(this.rootHolder);
        }
        EvolutionLog.info("start to prepare event listener");
        // The first getView call attaches all child views into the root.
        return this.rootHolder.getView();
    }

    public void setValues(ValueMap<String, String> extraValueMap) {
        // Every sub-action holder receives the same map instance.
        for (ComponentViewHolder h : this.subActionHolders) {
            h.setValueMap(extraValueMap);
        }
    }

    /**
     * Time-action holders get the timestamp first, and then the actions scheduled for that time
     * are applied to their target views. The action manager must already be set. Actions whose
     * target id has no registered holder are skipped.
     */
    public void dispatchEvent(int curTs) {
        for (ComponentTimeActionViewHolder<?> c : this.timeActionHolders) {
            c.onTimeUpdate(Integer.valueOf(curTs));
        }
        List<Action> actions = this.actionManager.getTimeActions(curTs);
        if (actions == null || actions.isEmpty()) {
            return;
        }
        for (Action action : actions) {
            ComponentViewHolder holder = this.holderById.get(action.getTarget());
            if (holder != null) {
                action.applyTo(holder.getRawView());
            }
        }
    }

    public void runSubActions(String progressKey) {
        // Same lookup-and-apply loop as dispatchEvent, for actions keyed by a progress key; a null
        // or empty result does nothing.
        List<Action> actions = this.actionManager.getProgressActions(progressKey);
        if (actions == null || actions.isEmpty()) {
            return;
        }
        for (Action action : actions) {
            ComponentViewHolder holder = this.holderById.get(action.getTarget());
            if (holder != null) {
                action.applyTo(holder.getRawView());
            }
        }
    }

    public void runClickActions(String componentId) {
        // Click actions for the given component id are applied to their target views, found by
        // holder id.
        List<Action> actions = this.actionManager.getClickActions(componentId);
        if (actions == null || actions.isEmpty()) {
            return;
        }
        for (Action action : actions) {
            ComponentViewHolder holder = this.holderById.get(action.getTarget());
            if (holder != null) {
                action.applyTo(holder.getRawView());
            }
        }
    }

    /**
     * One component in the template tree: its type picks the renderer, its config feeds that
     * renderer, and its children are built inside the parent holder's rect.
     */
    public static class Node {
        public final ComponentConfig config;
        public final String id;
        public final String type;
        public final List<Node> children = new ArrayList();

        public interface Aspect {
            void onHolderCreated(ComponentViewHolder componentViewHolder);
        }

        public Node(String type, String id, ComponentConfig config) {
            this.id = id;
            this.type = type;
            this.config = config;
        }

        public void addChild(Node child) {
            this.children.add(child);
        }

        public String getType() {
            return this.type;
        }

        public List<Node> getChildren() {
            return this.children;
        }

        public ComponentConfig getConfig() {
            return this.config;
        }

        public String getId() {
            return this.id;
        }

        /**
         * When autoStart is true or absent, the animation runs at once. Otherwise only the
         * starting state is set, and the action is saved on the view's tag for
         * ViewAnimationTrigger. Every exception is caught and logged, so a broken animation config
         * never aborts the build.
         */
        public final void applyAnimation(ComponentViewHolder holder, ComponentConfig config) {
            try {
                JSONObject json = config.json;
                if (json == null) {
                    return;
                }
                if (!json.has("animation")) {
                    EvolutionLog.debug("No animation config for component: " + holder.getId() + ", type: " + holder.getType());
                    return;
                }
                JSONObject animationJson = json.optJSONObject("animation");
                if (animationJson == null) {
                    EvolutionLog.error("Animation JSON is null for component: " + holder.getId());
                    return;
                }
                EvolutionLog.debug("ViewAnimationAction Found animation config for component: " + holder.getId() + ", type: " + holder.getType() + ", animation: " + animationJson.toString());
                ViewAnimationAction animAction = new ViewAnimationAction(animationJson);
                if (animAction.isValid()) {
                    final View view = holder.getRawView();
                    if (view != null) {
                        EvolutionLog.debug("ViewAnimationAction Applying animation to component: " + holder.getId() + ", type: " + holder.getType() + ", class: " + view.getClass().getSimpleName());
                        boolean autoStart = animationJson.optBoolean("autoStart", true);
                        EvolutionLog.debug("autoStart=" + autoStart + " for component: " + holder.getId());
                        if (autoStart) {
                            animAction.applyTo(view);
                        } else {
                            String animationType = animationJson.optString("type", "alpha");
                            // slide_in_top parks the view above its place by its height plus 80; a
                            // 200-pixel-high view gets translationY -280.
                            if ("slide_in_top".equals(animationType)) {
                                // A height of 0 means the view has not been laid out yet. The
                                // offset is then set on the next global layout, and the listener
                                // removes itself so it runs only once.
                                if (view.getHeight() == 0) {
                                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            float distance = view.getHeight() + 80.0f;
                                            float y = -distance;
                                            view.setTranslationY(y);
                                            // The view stays hidden until the
                                            // animation runs.
                                            view.setVisibility(View.INVISIBLE);
                                            EvolutionLog.debug("Set initial state for slide_in_top: translationY=" + y + ", INVISIBLE");
                                        }
                                    });
                                } else {
                                    float distance = view.getHeight() + 80.0f;
                                    float y = -distance;
                                    view.setTranslationY(y);
                                    view.setVisibility(View.INVISIBLE);
                                    EvolutionLog.debug("Set initial state for slide_in_top: translationY=" + y + ", INVISIBLE");
                                }
                            } else if ("slide_in_bottom".equals(animationType)) {
                                // slide_in_bottom pushes the view down by exactly its height, so a
                                // 200-pixel view gets 200. It uses the same wait-for-layout rule
                                // when the height is still 0.
                                if (view.getHeight() == 0) {
                                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            float y = view.getHeight();
                                            view.setTranslationY(y);
                                            view.setVisibility(View.INVISIBLE);
                                            EvolutionLog.debug("Set initial state for slide_in_bottom: translationY=" + y + ", INVISIBLE");
                                        }
                                    });
                                } else {
                                    float y = view.getHeight();
                                    view.setTranslationY(y);
                                    view.setVisibility(View.INVISIBLE);
                                    EvolutionLog.debug("Set initial state for slide_in_bottom: translationY=" + y + ", INVISIBLE");
                                }
                            } else if ("fade_in".equals(animationType) || "alpha".equals(animationType)) {
                                // A missing fromAlpha starts the view fully transparent.
                                float fromAlpha = (float) animationJson.optDouble("fromAlpha", 0.0d);
                                view.setAlpha(fromAlpha);
                                EvolutionLog.debug("Set initial state for fade_in/alpha: alpha=" + fromAlpha);
                            } else if ("scale".equals(animationType)) {
                                // Missing scale factors default to 0, so the view starts
                                // collapsed.
                                float fromScaleX = (float) animationJson.optDouble("fromScaleX", 0.0d);
                                float fromScaleY = (float) animationJson.optDouble("fromScaleY", 0.0d);
                                view.setScaleX(fromScaleX);
                                view.setScaleY(fromScaleY);
                                EvolutionLog.debug("Set initial state for scale: scaleX=" + fromScaleX + ", scaleY=" + fromScaleY);
                            }
                            // The action is stored for every non-autoStart type, including
                            // unrecognized types that got no starting state.
                            view.setTag(ANIMATION_TAG_KEY, animAction);
                            EvolutionLog.debug("Stored animation action for later use: " + holder.getId());
                        }
                    } else {
                        EvolutionLog.error("View is null for component: " + holder.getId());
                    }
                } else {
                    EvolutionLog.error("Action validation failed for component: " + holder.getId());
                }
            } catch (Exception e) {
                EvolutionLog.error("applyAnimationToHolder error: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Container types get a new AreaRenderer named 'container/<type>' on each call. All other
         * types share the renderer from the static map, and an unknown type throws.
         */
        public ComponentViewHolder build(Context context, Size containerSize, List<String> containerIds, Aspect aspect, CustomViewSource customViewSource) throws ComponentException {
            ComponentRenderer renderer;
            if (containerIds.contains(this.type)) {
                renderer = ComponentRenderers.createContainerRenderer(this.type);
            } else {
                renderer = ComponentRenderers.getRenderer(this.type);
            }
            if (renderer == null) {
                throw new ComponentException("invalid component with id: " + this.type);
            }
            ComponentViewHolder holder = renderer.createHolder(context, containerSize, this.config);
            aspect.onHolderCreated(holder);
            applyAnimation(holder, this.config);
            try {
                for (Node child : this.children) {
                    // Each child is sized against its parent holder's rect, not the outer
                    // container.
                    ComponentViewHolder childHolder = child.build(context, holder.getRect().getSize(), containerIds, aspect, customViewSource);
                    holder.addChild(childHolder);
                    // A custom source may add an extra holder after each child. That holder is
                    // attached to the same parent and registered, but it is not passed through
                    // applyAnimation.
                    if (customViewSource != null) {
                        ComponentViewHolder extraHolder = customViewSource.createCustomHolder(childHolder, child.config);
                        if (extraHolder != null) {
                            holder.addChild(extraHolder);
                            aspect.onHolderCreated(extraHolder);
                        }
                    }
                }
                return holder;
            } catch (ComponentException e) {
                // A failure further down destroys this holder and the children already added to it
                // before the exception moves up. Their registrations stay in place until render
                // clears them.
                holder.destroy();
                throw e;
            }
        }
    }
}

/*
 * Runs a singly linked chain of steps over one shared data object. Each node times its abstract
 * step a(T); on a non-zero code it reports to the listener and stops, and on success it runs its
 * next node or, at the tail, reports success with the data. c() walks from a node to the tail, so
 * links must be set with a(next) before a() starts the run.
 */
package com.vivo.push.restructure.a.a;

import com.vivo.push.restructure.a.a_2;
import com.vivo.push.util.t;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class a<T> {
    private i e;
    /**
     * Milliseconds the last step took, or -1 before any run.
     */
    private long c = -1;
    private String b_3;
    private int d_3 = -1;
    private boolean f = false;
    protected T a_4;

    private a g_3;

    public a(String name, a_2 data, j listener) {
        this.b_3 = name;
        this.a_4 = (T) data;
        this.e = listener;
    }

    /**
     * 执行本节点
     *
     * @param data 泛型参数
     * @return 本节点的执行结果码
     */
    public abstract int a(T data);

    public final void a() {
        if (f) {
            com.vivo.push.util.g.a().execute(new b(this));
        } else {
            d();
        }
    }

    private void d() {
        long currentTimeMillis = System.currentTimeMillis();

        // A result of 0 counts as success; any other code ends the chain at this node.
        d_3 = a(a_4);


        c = System.currentTimeMillis() - currentTimeMillis;

        if (d_3 != 0) {
            // 失败
            if (e != null) e.a(this, a_4, d_3);
        } else {
            if (g_3 != null) {
                // 如果有下级节点，执行下级
                g_3.a();
            } else {
                // 成功，如果没有下级
                if (e != null) {
                    e.a(a_4);
                }
            }
        }
    }

    public synchronized String b() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", b_3);
            jSONObject.put("code", d_3);
            jSONObject.put("cost", c);
        } catch (Exception e) {
            t.a("AbstractMessageNodeMoni", e);
        }
        return jSONObject.toString();
    }

    public final JSONArray c() {
        JSONArray jSONArray = new JSONArray();
        a head = this;
        // Each element is a JSON string such as {"name":"x","code":0,"cost":12}, not a nested
        // object; on an exception the entries gathered so far are returned.
        while (head != null) {  //节点链表的话就这么简单
            try {
                jSONArray.put(head.b());
                head = head.g_3;
            } catch (Exception e) {
                t.a("AbstractMessageNodeMoni", e);
                return jSONArray;
            }
        }
        return jSONArray;
    }

    public final void a(a next) {
        // 禁止自己指向自己的请求成为无限循环
        if (this != next) {
            g_3 = next;
        }
    }

    public final void a(long cost) {
        this.c = cost;
    }

    public static void b(a node) {
        node.d();
    }
}

// Stand-in for Matisse (com.zhihu.matisse image picker): members the app calls only; the selection opens the system picker.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}

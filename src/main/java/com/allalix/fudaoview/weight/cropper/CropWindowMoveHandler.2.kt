package com.allalix.fudaoview.weight.cropper

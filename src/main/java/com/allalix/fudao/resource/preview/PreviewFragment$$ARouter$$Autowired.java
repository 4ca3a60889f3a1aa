package com.allalix.fudao.resource.preview;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem;

public class PreviewFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    PreviewFragment substitute = (PreviewFragment)target;
    // A Serializable field is read from the fragment's arguments under the field's name.
    substitute.resourceBean = (ResourceItem) substitute.getArguments().getSerializable("resourceBean");
  }
}

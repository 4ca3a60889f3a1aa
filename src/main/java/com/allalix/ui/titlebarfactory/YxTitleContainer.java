/*
 * Builds a title bar view that inflates a shared layout, hands its back button, title, root
 * layout, right container and bottom line to a TitleBarBaseView, and then picks a TitleBarFactory
 * subclass to style them. The two-argument constructor reads texts, icon ids and an integer type
 * from XML attributes, then calls setTitleBarType, which maps that integer to a factory class and
 * a TitleBarType and feeds it the stored attribute values. createFactory builds the factory and
 * keeps it in titleBarFactory. setLeftIcon, setOnTitleBarClickListener and setTitle forward to
 * that factory and do nothing while it is null.
 */
package com.allalix.ui.titlebarfactory;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.ui.R;

/**
 * description: TitleBar容器控件
 */
public class YxTitleContainer extends RelativeLayout {

  /**
   * 标题栏A类型的第一种情况
   */
  public static final int TYPE_A_1 = 0x0b;
  /**
   * 标题栏A类型的第二种情况
   */
  public static final int TYPE_A_2 = 0x0c;

  /**
   * 标题栏A类型第三种情况情况
   */
  public static final int TYPE_A_3 = 0x0d;


  /**
   * 标题栏B类型的第一种情况
   */
  public static final int TYPE_B_1 = 0x15;

  /**
   * 标题栏B类型的第二种情况
   */
  public static final int TYPE_B_2 = 0x16;

  /**
   * 标题栏B类型的第三种情况
   */
  public static final int TYPE_B_3 = 0x17;

  /**
   * 标题栏B类型的第四种情况
   */
  public static final int TYPE_B_4 = 0x18;

  /**
   * 标题栏C类型的第一种情况
   */
  public static final int TYPE_C_1 = 0x1f;

  /**
   * 标题栏C类型的第二种情况
   */
  public static final int TYPE_C_2 = 0x20;

  /**
   * 标题栏D类型第一种情况
   */
  public static final int TYPE_D_1 = 0x29;

  /**
   * 标题栏D类型第二种情况
   */
  public static final int TYPE_D_2 = 0x2a;

  /**
   * 标题栏E类型第一种情况
   */
  public static final int TYPE_E = 0x05;

  /**
   * 标题栏F类型第一种情况
   */
  public static final int TYPE_F = 0x06;

  /**
   * 标题栏G类型第一种情况
   */
  public static final int TYPE_G = 0x07;

  //基本视图
  public TitleBarBaseView baseView;

  public String titleText;//标题文字内容
  /**
   * 右侧文字内容
   */
  public String rightText;
  //左标题
  public String switchLeftText;
  //右标题
  public String switchRightText;

  /**
   * Resource ids read from the leftIcon and rightIcon attributes; 0 when the attribute is absent.
   */
  public int leftIconRes;
  public int rightIconRes;

  /**
   * Passed as a pair only to GTitleBarFactory.setIconResources in the TYPE_G case.
   */
  public int leftIconResGroup;
  public int rightIconResGroup;

  /**
   * Set by createFactory; the forwarding setters below check it for null before use.
   */
  public TitleBarFactory titleBarFactory;

  public YxTitleContainer(Context context) {
    // Delegates with null attrs, so the same inflation and factory setup runs without XML
    // attribute values; the missing type reads as 0 and reaches the default A_1 case.
    this(context, null);
  }

  public YxTitleContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Inflated with attachToRoot false so it can be added with explicit MATCH_PARENT width and
    // WRAP_CONTENT height; the findViewById calls below find the children only after this addView.
    View titleView = inflater.inflate(R.layout.view_titlebar_container, this, false);
    addView(titleView, params);
    //初始化视图
    baseView = new TitleBarBaseView();
    baseView.setBackImage((ImageView) findViewById(R.id.backBtn));
    baseView.setTitleText((TextView) findViewById(R.id.titleTv));
    baseView.setRootLayout((RelativeLayout) findViewById(R.id.rl_title_content));
    baseView.setRightContainer((LinearLayout) findViewById(R.id.right_container));
    baseView.setBodyView(findViewById(R.id.bottomLine));

    // All attribute reads must come before recycle(), and every field below must be set before
    // setTitleBarType, which reads them while configuring the factory.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YxTitleContainer);

    switchLeftText = array.getString(R.styleable.YxTitleContainer_switchLeftTxt);

    switchRightText = array.getString(R.styleable.YxTitleContainer_switchRightTxt);

    rightText = array.getString(R.styleable.YxTitleContainer_rightTxt);

    titleText = array.getString(R.styleable.YxTitleContainer_titleTxt);


    leftIconRes = array.getResourceId(R.styleable.YxTitleContainer_leftIcon, 0);
    rightIconRes = array.getResourceId(R.styleable.YxTitleContainer_rightIcon, 0);


    leftIconResGroup = array.getResourceId(R.styleable.YxTitleContainer_leftIcon, 0);
    rightIconResGroup = array.getResourceId(R.styleable.YxTitleContainer_rightIcon, 0);


    //标题栏的样式类型
    int titleBarType = array.getInteger(R.styleable.YxTitleContainer_titleBarType, 0);
    array.recycle();
    // Runs after baseView is filled, since createFactory hands baseView to the new factory.
    // Example: an attribute value of 0x15 (21) selects TYPE_B_1 and a BTitleBarFactory; an absent
    // attribute gives 0, which matches no case and builds the A_1 default.
    setTitleBarType(titleBarType);

  }

  public YxTitleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * 创建一个TitleBarFactory类对象
   * @param clazz 指定不同类型的TitleBarFactory
   * @param type 不同的样式类型
   */
  public <T extends TitleBarFactory> T createFactory(Class<T> clazz, TitleBarType type) {
    try {
      // Class.newInstance needs an accessible no-argument constructor on clazz.
      titleBarFactory = clazz.newInstance();
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    }
    titleBarFactory.setType(type);
    titleBarFactory.setBaseView(baseView);
    titleBarFactory.setContext(getContext());
    // The handler reads the listener from this factory at click time, so a listener set later
    // through setOnTitleBarClickListener still applies; a later createFactory installs a new
    // handler in its place.
    final TitleBarFactory factory = titleBarFactory;
    baseView.getBackImage().setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a listener, the fallback finishes the host, which requires the view's context to
        // be an Activity.
        if (factory.getClickListener() != null) {
          factory.getClickListener().onBackClick();
        } else {//如果没有设置点击回调，则关闭当前Activity
          ((Activity) getContext()).finish();
        }
      }
    });
    // build() runs only after the type, base view, context and back-button handler are in place.
    titleBarFactory.build();
    // Unchecked cast: the instance was created from clazz, so it is a T.
    return (T) titleBarFactory;
  }

  /**
   * 获取基本的TitleBar基本视图
   */
  public TitleBarBaseView getBaseView() {
    return baseView;
  }


  /**
   * 获取当前设置的TitleBarFactory对象
   */
  public TitleBarFactory getTitleBarFactory() {
    return titleBarFactory;
  }

  /**
   * 设置backImage图标显示内容
   */
  public void setLeftIcon(int resId) {
    // Sets the back button's background rather than its image source; does nothing before a
    // factory exists.
    if (titleBarFactory != null) {
      titleBarFactory.getBaseView().getBackImage().setBackgroundResource(resId);
    }
  }

  /**
   * 设置回调逻辑
   */
  public void setOnTitleBarClickListener(TitleBarClickListener clickListener) {
    if (titleBarFactory != null) {
      // Stored on the factory, where the back-button handler from createFactory reads it on each
      // click.
      titleBarFactory.setClickListener(clickListener);
    }
  }

  /**
   * 动态设置标题信息
   */
  public void setTitle(String title) {
    if (titleBarFactory != null) {
      titleBarFactory.setTitle(title);
    }
  }

  /**
   * 设置标题栏类型
   */
  public void setTitleBarType(int type) {
    // Each case builds a fresh factory and applies the stored attribute values through chained
    // setters; setTitle comes last in every case except TYPE_A_1.
    switch (type) {
      case YxTitleContainer.TYPE_A_1:
        createFactory(ATitleBarFactory.class, TitleBarType.A_1).
            setRightImageResource(rightIconRes).setTitle(titleText).setBackImageResource(leftIconRes);
        break;
      case YxTitleContainer.TYPE_A_2:
        createFactory(ATitleBarFactory.class, TitleBarType.A_2).
            setRightImageResource(rightIconRes).setBackImageResource(leftIconRes).setTitle(titleText);

        break;
      case YxTitleContainer.TYPE_A_3:
        createFactory(ATitleBarFactory.class, TitleBarType.A_3).
            setRightImageResource(rightIconRes)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);

        break;
      case YxTitleContainer.TYPE_B_1:
        createFactory(BTitleBarFactory.class, TitleBarType.B_1).setRightText(rightText)
            .setBackImageResource(leftIconRes).setBackImageResource(leftIconRes)
            .setTitle(titleText);

        break;
      case YxTitleContainer.TYPE_B_2:
        createFactory(BTitleBarFactory.class, TitleBarType.B_2).setRightText(rightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);

        break;
      case YxTitleContainer.TYPE_B_3:
        createFactory(BTitleBarFactory.class, TitleBarType.B_3).setRightText(rightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);

        break;
      case YxTitleContainer.TYPE_B_4:
        createFactory(BTitleBarFactory.class, TitleBarType.B_4).setRightText(rightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);

        break;
      case YxTitleContainer.TYPE_C_1:
        createFactory(CTitleBarFactory.class, TitleBarType.C_1).setRightIconResource(rightIconRes)
            .setRightText(rightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);
        break;
      case YxTitleContainer.TYPE_C_2:
        createFactory(CTitleBarFactory.class, TitleBarType.C_2).setRightIconResource(rightIconRes)
            .setRightText(rightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);

        break;
      // The D, E and F cases pass switchLeftText and switchRightText together through setTitles.
      case YxTitleContainer.TYPE_D_1:
        createFactory(DTitleBarFactory.class, TitleBarType.D_1).setTitles(switchLeftText,
            switchRightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);
        break;
      case YxTitleContainer.TYPE_D_2:
        createFactory(DTitleBarFactory.class, TitleBarType.D_2).setTitles(switchLeftText,
            switchRightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);
        break;
      case YxTitleContainer.TYPE_E:
        createFactory(ETitleBarFactory.class, TitleBarType.E).setRightTitle(rightText)
            .setTitles(switchLeftText,
                switchRightText)
            .setBackImageResource(leftIconRes)
            .setTitle(titleText);
        break;
      case YxTitleContainer.TYPE_F:
        createFactory(FTitleBarFactory.class, TitleBarType.F).setRightImageResource(rightIconRes)
            .setTitles(switchLeftText, switchRightText)
            .setBackImageResource(leftIconRes).setTitle(titleText);
        break;
      // G takes the Group icon ids as a pair, plus leftIconRes for the back button.
      case YxTitleContainer.TYPE_G:
        createFactory(GTitleBarFactory.class, TitleBarType.G).setIconResources(leftIconResGroup,
            rightIconResGroup).setBackImageResource(leftIconRes).setTitle(titleText);
        break;
      // Any unmatched value, including 0 from an absent attribute, builds an A_1 title bar with
      // the same settings as TYPE_A_1.
      default:
        createFactory(ATitleBarFactory.class, TitleBarType.A_1).setRightImageResource(rightIconRes)
            .setBackImageResource(leftIconRes).setTitle(titleText);
        break;
    }
  }
}

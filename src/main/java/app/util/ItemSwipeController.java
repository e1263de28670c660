package app.util;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshContent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 操作控制接口
 */
public interface ItemSwipeController {

	/**
	 * 使某一SwipeItem实例移到指定位置
	 * @param item 被移动的 swipeItem 实例
	 * @param index 指定位置
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController moveItem(@NonNull RefreshComponent item, int index);

	/**
	 * 选择被选中的 RefreshComponent 实例
	 * @param item 被选中的 swipeItem 实例
	 * @param keep 是否保持选中
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController setItemSelected(@NonNull RefreshComponent item, boolean keep);

	/**
	 * 设置某 RefreshComponent 是否可见
	 * @param item 被选中的 swipeItem 实例
	 * @param visible 是否可见
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController setItemVisible(@NonNull RefreshComponent item, boolean visible);

	/**
	 * 移除某 RefreshComponent 实例
	 * @param item 被移除的 swipeItem 实例
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController removeItem(@NonNull RefreshComponent item);

	/**
	 * 设置监听器
	 * @param listener 监听器
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController setListener(@NonNull RefreshState listener);

	/**
	 * 获取配置实例
	 * @return 配置实例
	 */
	@NonNull RefreshLayout getConfig();

	/**
	 * 取回状态实例
	 * @return 状态实例
	 */
	@NonNull RefreshContent getState();

	/**
	 * 设置速率
	 * @param ratio 速率
	 * @return  ItemSwipeController 接口实例
	 */
	ItemSwipeController setRatio(float ratio);

	/**
	 * 设置可用性
	 * @param enable 是否可用
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController setEnabled(boolean enable);

	/**
	 * 设置持续时间
	 * @param duration 持续时间
	 * @return ItemSwipeController 接口实例
	 */
	ItemSwipeController setDuration(int duration);

	/**
	 * 设置偏移量
	 * @param offset 偏移量
	 * @param trigger 是否触发
	 * @return ItemSwipeController 实例
	 */
	ItemSwipeController setOffset(int offset, boolean trigger);

	/**
	 * 重置操作控制器到初始状态
	 * @return ItemSwipeController 实例
	 */
	ItemSwipeController reset();

	ValueAnimator createAnimator(int offset);
}

package com.obsanix.pdfreaderzs.view;

/**
 * The states a pull-to-refresh header or footer moves through. Its owner drives it with setState
 * and onPull.
 */
public interface ILoadingLayout
{
	public static enum State
	{
		/**
		 * 初始状态
		 */
		NONE,
		/**
		 * 重置状态
		 */
		RESET,
		/**
		 * 下拉刷新
		 */
		PULL_TO_REFRESH,
		/**
		 * 松开刷新
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在刷新
		 */
		REFRESHING,
		/**
		 * 正在加载
		 */
		@Deprecated
		LOADING,
		/**
		 * 无更多数据
		 */
		NO_MORE_DATA;
	}

	/**
	 * 设置当前状态
	 * @param state 状态
	 */
	public void setState(State state);

	/**
	 * 获取当前状态
	 * @return 状态
	 */
	public State getState();

	/**
	 * 拉动时调用
	 * @param scrollLength 滚动长度
	 */
	public void onPull(float scrollLength);

	public int getContentSize();
}

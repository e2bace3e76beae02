package app.sheet;

/**
 * 图片框架类
 * 继承自Arc记录类
 */
public final class ImageBox extends ArcRecord {
	public int imageId = 0;// 图片标识
	public FontRecord imageData = null;// 图片数据

	// ============ 构造函数方法 ============
	
	/**
	 * 构造函数
	 * 初始化图片框架对象
	 */
	public ImageBox() {
		imageId = 0;// 初始化图片标识为0
		imageData = null;// 初始化图片数据为空
	}

	// ============ 资源管理方法 ============
	
	@Override
	// 辅助方法，用于清理持有的资源
	public final void freeResources() {
		// 检查图片数据
		if (imageData != null) {
			// 调用release方法清理图片数据
			imageData.release();
			imageData = null;// 释放引用
		}
	}

	// ============ 数据读取方法 ============
	
	@SuppressWarnings("unused")
	@Override
	// 方法说明：读取图片框架数据
	public final boolean read(BinaryReader in) {
		int startPos = in.getPosition(); // 保存开始位置
		boolean isOk = true; // 操作状态标志

		// 步骤1：读取父类数据
		isOk = isOk && super.read(in);
		
		// 步骤2：读取图片标识
		imageId = CurrencySymbols.readIntThird(in);
		
		// 步骤3：计算数据大小并创建相应的图片数据对象
		int iSize = 0;
		if ((iSize = recordSize - 12) > 320) {
			// 如果数据大于320字节，创建大型图片数据对象
			imageData = new TextPenRecord();
		} else {
			// 如果数据小于等于320字节，创建小型图片数据对象
			imageData = new FontRecord();
		}
		
		// 步骤4：读取图片数据
		isOk = isOk && imageData.read(in);
		
		// 步骤5：处理剩余字节
		// 检查是否还有需要跳过的字节
		if ((in.getPosition() - startPos) < recordSize) {
			// 需要跳过的字节数 = 总字节数 - 已读取字节数
			in.skipBytes((recordSize)
					- (in.getPosition() - startPos));
		}

		return isOk;// 返回操作结果
	}

	// ============ 大小计算方法 ============
	
	// 方法说明：计算图片框架数据的总大小
	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += imageData.size4();
		return iSize;
	}
}

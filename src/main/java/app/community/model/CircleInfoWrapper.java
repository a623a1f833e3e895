/*
 * Holds one BeanCirCleInfo; FACTORY.create builds the same wrapper as calling the constructor
 * directly.
 */
package app.community.model;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;

import org.jetbrains.annotations.NotNull;

public final class CircleInfoWrapper {


    @NotNull
    public BeanCirCleInfo circleInfo;

	public CircleInfoWrapper(@NotNull BeanCirCleInfo circleInfo) {
        this.circleInfo = circleInfo;
	}

    @NotNull
	public final BeanCirCleInfo getCircleInfo() {
		return circleInfo;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
     	public final CircleInfoWrapper create(@NotNull BeanCirCleInfo circleInfo) {
         	return new CircleInfoWrapper(circleInfo);
         }
    }

}

/*
 * Holds one BeanTopicInfo; FACTORY.create is equivalent to calling the constructor.
 */
package app.community.model;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;

import org.jetbrains.annotations.NotNull;

public final class TopicInfoWrapper {

    @NotNull
    public BeanTopicInfo topicInfo;

	public TopicInfoWrapper(@NotNull BeanTopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

    @NotNull
	public final BeanTopicInfo getTopicInfo() {
		return topicInfo;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
     	public final TopicInfoWrapper create(@NotNull BeanTopicInfo topicInfo) {
         	return new TopicInfoWrapper(topicInfo);
         }
    }

}

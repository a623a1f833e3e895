/*
 * Holds one BeanVote in a public, non-final field, so it can be replaced after construction. Both
 * FACTORY.create and the constructor store the given reference.
 */
package app.community.model;

import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;

import org.jetbrains.annotations.NotNull;

public final class VoteWrapper {

    @NotNull
    public BeanVote vote;

	public VoteWrapper(@NotNull BeanVote vote) {
		this.vote = vote;
	}

    @NotNull
	public final BeanVote getVote() {
		return vote;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
     	public final VoteWrapper create(@NotNull BeanVote vote) {
         	return new VoteWrapper(vote);
         }
    }

}

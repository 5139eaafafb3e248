package dorlerix.andhd.videosplayer.Services;

import java.util.ArrayList;

// 随机生成的唯一标识
public class RandomTag {

    private VideoList callback; // the permission callback of this request

    private int id;

    private static java.util.Random mRandom;

    public VideoList getCallback() {
        return callback;
    }

    public int getId() {
        return id;
    }

    public RandomTag(int id) {
        this.id = id;
    }

    /**
     * 构造方法
     * @param files 未使用
     * @param callback the permission callback of this request
     */
    public RandomTag(ArrayList<String> files, VideoList callback) {
        this.callback = callback;

        // The generator is created lazily and shared by all tags; this check is not synchronized.
        if(mRandom == null) mRandom = new java.util.Random();

        // The id is drawn from 0..32767, so two tags can collide; equals and hashCode treat
        // colliding tags as the same.
        this.id = mRandom.nextInt(32768);

    }

    /**
     * 重写equals方法
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        // Equality looks only at id, so the callback is ignored and tags of different requests with the
        // same id are equal.
        return (obj instanceof RandomTag && ((RandomTag)obj).id == this.id);
    }

    /**
     * 重写hashCode方法，返回id即可
     */
    @Override
    public int hashCode() {
        return this.id;
    }

}

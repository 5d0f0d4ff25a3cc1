/*
 * Holds static list data in which each entry pairs a mipmap icon with a title and a second title,
 * and both factories build a new list on every call.
 */
package com.bramerel.puzzle.edit.entity;

import java.util.ArrayList;
import java.util.List;

import photo.puzzle.sauce.R;

public class TabModel {

    public int img;
    public String title;
    public String title2;

    public TabModel(int img, String title, String title2) {
        this.img = img;
        this.title = title;
        this.title2 = title2;
    }
    /**
     * Six entries, each with a Chinese title and its English form in title2, in the fixed order
     * the caller receives.
     */
    public static List<TabModel> getData(){
        List<TabModel> list = new ArrayList<>();
        list.add(new TabModel(R.mipmap.a_btn01,"图片裁剪","Image Cropping"));
        list.add(new TabModel(R.mipmap.a_btn04,"文字添加","Text Addition"));
        list.add(new TabModel(R.mipmap.a_btn02,"滤镜效果","Filter Effects"));
        list.add(new TabModel(R.mipmap.a_btn05,"旋转大师","Spin Master"));
        list.add(new TabModel(R.mipmap.a_btn03,"马赛克处理","Mosaic Processing"));
        list.add(new TabModel(R.mipmap.a_btn06,"精美边框","Beautiful Border"));
        return  list;
    }
    /**
     * Eight numbered entries whose title2 is the empty string, not null.
     */
    public static List<TabModel> getData2() {
        List<TabModel> list = new ArrayList<>();
        list.add(new TabModel(R.mipmap.b_btn01, "模板一", ""));
        list.add(new TabModel(R.mipmap.b_btn02, "模板二", ""));
        list.add(new TabModel(R.mipmap.b_btn03,"模板三",""));
        list.add(new TabModel(R.mipmap.b_btn04,"模板四",""));
        list.add(new TabModel(R.mipmap.b_btn05,"模板五",""));
        list.add(new TabModel(R.mipmap.b_btn06,"模板六",""));
        list.add(new TabModel(R.mipmap.b_btn07,"模板七",""));
        list.add(new TabModel(R.mipmap.b_btn08,"模板八",""));
        return list;
    }
}

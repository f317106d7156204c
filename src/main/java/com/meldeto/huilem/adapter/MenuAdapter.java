/*
 * Builds a side menu from ClassInfo entries whose type field picks one of four row kinds: the
 * all-classes header, the created-classes header, the joined-classes header, or a class item.
 * getView asks getItemViewType for the kind, inflates the matching layout with a holder stored as
 * the tag, then binds that kind. The header holders publish their add icons through menuAdd and
 * menuJoin, and the click listeners set on the adapter are attached to those icons on every bind.
 * currClickPos picks which row gets the light blue highlight, and class items show a red dot when
 * RedPointDao holds a "notice" point whose key equals the class id.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.RedPoint;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MenuAdapter extends BaseAdapter {
    LayoutInflater lf;
    private Context            mContext;
    /**
     * Row kind codes matched against ClassInfo.type; getView compares them with an int, so the
     * Integer is unboxed and compared by value.
     */
    public static final Integer MENU_MAIN = -10000;   //主菜单
    public static final Integer MENU_ClASS_CREATED = -10001; //我创建的班
    public static final Integer MENU_ClASS_JOINED = -10002; //我加入的班
    /**
     * Any type that is not one of the three header codes is treated as a class item in getView.
     */
    public static final Integer MENU_ClASS_ITEM= -100003;  //班级项
    /**
     * -1 means no row has been clicked yet.
     */
    private int currClickPos = -1; //当前点击班级的位置
    /**
     * Set by the created-classes holder's constructor, so it stays null until that header has been
     * inflated and then points at the most recently inflated add icon.
     */
    private View menuAdd ;

    public void setCurrClickPos(int currClickPos) {
        this.currClickPos = currClickPos;
    }

    public int getCurrClickPos() {
        return currClickPos;
    }

    private View.OnClickListener createClassClickListener;
    private View.OnClickListener joinClassClickListener;

    public void setCreateClassClickListener(View.OnClickListener createClassClickListener) {
        this.createClassClickListener = createClassClickListener;
    }

    public void setJoinClassClickListener(View.OnClickListener joinClassClickListener) {
        this.joinClassClickListener = joinClassClickListener;
    }
    /**
     * Set by the joined-classes holder's constructor, in the same way as menuAdd.
     */
    private View menuJoin;
    public View getMenuAdd() {
        return menuAdd;
    }

    public View getMenuJoin() {
        return menuJoin;
    }

    List<ClassInfo> classInfos;

    /**
     * viewBg is the whole row view, whose background carries the highlight.
     */
    class ViewHolder {
        protected View viewBg;
    }
    public class MenuClassItemHolder extends ViewHolder {
        @ViewInject(R.id.menu_tv_class_name)
        TextView tvClassName;
        @ViewInject(R.id.red_point)
        ImageView imgPoint;
        @ViewInject(R.id.rl_class_bg)
        RelativeLayout rlBg;

        public MenuClassItemHolder(View itemView) {
            super();
            // Fills the @ViewInject fields from views inside itemView.
            x.view().inject(this, itemView);
            viewBg = itemView;
        }

        public TextView getTvClassName() {
            return tvClassName;
        }

        public ImageView getImgPoint() {
            return imgPoint;
        }

        public RelativeLayout getRlBg() {
            return rlBg;
        }
    }

    public class MenuClassJoinedHolder extends ViewHolder {

        @ViewInject(R.id.menu_tv_class_title)
        TextView tvClassName;
        @ViewInject(R.id.menu_iv_add)
        ImageView  ivJoinClass;



        public MenuClassJoinedHolder( View itemView) {
            super();
            x.view().inject(this, itemView);
            // The title is set once when the holder is created, so a recycled row keeps it without
            // rebinding.
            tvClassName.setText("我加入的班级");
            viewBg = itemView;
            menuJoin = ivJoinClass;
        }

        public ImageView getIvJoinClass() {
            return ivJoinClass;
        }

        public TextView getTvClassName() {
            return tvClassName;
        }
    }

    public class MenuClassCreatedHolder extends ViewHolder {
        @ViewInject(R.id.menu_tv_class_title)
        TextView tvClassName;

        @ViewInject(R.id.menu_iv_add)
        ImageView ivCreateClass;

        public MenuClassCreatedHolder(View itemView) {
            super();
            x.view().inject(this, itemView);
            menuAdd = ivCreateClass;
            viewBg = itemView;
        }

        public ImageView getIvCreateClass() {
            return ivCreateClass;
        }

        public TextView getTvClassName() {
            return tvClassName;
        }
    }

    public class MenuMainHolder extends ViewHolder {
        @ViewInject(R.id.menu_tv_title)
        TextView tvTitle;

        MenuMainHolder(View itemView) {
            super();
            x.view().inject(this, itemView);
            viewBg = itemView;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }
    }

    /**
     * The list mixes header entries and class entries; its order is the menu order.
     */
    public MenuAdapter(Context context, List<ClassInfo> classInfos) {
        mContext = context;
        this.classInfos = classInfos;
        lf = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return classInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return classInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuMainHolder menuMainHolder = null;
        MenuClassCreatedHolder menuClassCreatedHolder = null;
        MenuClassJoinedHolder menuClassJoinedHolder = null;
        MenuClassItemHolder menuClassItemHolder = null;
        // The kind comes from the item's own type field rather than from the position.
        int type = getItemViewType(position);

        // Exactly one holder variable is non-null after this block: the one matching type, whether
        // newly built or read from the tag.
        if (convertView == null) {
            if (type == MenuAdapter.MENU_MAIN) {
                convertView = lf.inflate(R.layout.menu_main, null);
                menuMainHolder = new MenuMainHolder(convertView);
                convertView.setTag(menuMainHolder);

            } else if (type == MenuAdapter.MENU_ClASS_CREATED) {
                convertView = lf.inflate(R.layout.menu_class_created, null);
                menuClassCreatedHolder = new MenuClassCreatedHolder(convertView);
                convertView.setTag(menuClassCreatedHolder);

            } else if (type == MenuAdapter.MENU_ClASS_JOINED) {
                convertView = lf.inflate(R.layout.menu_class_joined, null);
                menuClassJoinedHolder = new MenuClassJoinedHolder(convertView);
                convertView.setTag(menuClassJoinedHolder);
            } else {
                convertView = lf.inflate(R.layout.menu_item, null);
                menuClassItemHolder = new MenuClassItemHolder(convertView);
                convertView.setTag(menuClassItemHolder);
            }
        } else {
            if (type == MenuAdapter.MENU_MAIN) {
                menuMainHolder = (MenuMainHolder) convertView.getTag();

            } else if (type == MenuAdapter.MENU_ClASS_CREATED) {
                menuClassCreatedHolder = (MenuClassCreatedHolder) convertView.getTag();

            } else if (type == MenuAdapter.MENU_ClASS_JOINED) {
                menuClassJoinedHolder = (MenuClassJoinedHolder) convertView.getTag();
            } else {
                menuClassItemHolder = (MenuClassItemHolder) convertView.getTag();
            }
        }

        if (type == MenuAdapter.MENU_MAIN) {

            // The main header is highlighted when nothing has been clicked or when it is the
            // clicked row, e.g. currClickPos -1 or 0 with the header at 0 gives blue, and
            // currClickPos 3 gives transparent.
            if (currClickPos != -1 && currClickPos != position) {
                menuMainHolder.viewBg.setBackgroundColor(Color.TRANSPARENT);
            } else {
                menuMainHolder.viewBg.setBackgroundColor(Color.parseColor("#d8eeff"));
            }
            menuMainHolder.getTvTitle().setText("全部班级");
        } else if (type == MenuAdapter.MENU_ClASS_CREATED) {
            // The listener is whatever setCreateClassClickListener last stored, null if it was
            // never called.
            menuClassCreatedHolder.getIvCreateClass().setOnClickListener(createClassClickListener);
        } else if (type == MenuAdapter.MENU_ClASS_JOINED) {
            menuClassJoinedHolder.getIvJoinClass().setOnClickListener(joinClassClickListener) ;
        } else {
            ClassInfo classInfo = classInfos.get(position);
            // A class item is highlighted only on an exact position match, so with currClickPos -1
            // none is.
            if (currClickPos == position) {
                menuClassItemHolder.viewBg.setBackgroundColor(Color.parseColor("#d8eeff"));
            }else {
                menuClassItemHolder.viewBg.setBackgroundColor(Color.TRANSPARENT);
            }

            menuClassItemHolder.getTvClassName().setText(classInfo.getClassName());
            // Runs after the name is set so the dot reflects this row's class.
            initNotiRedPoint(classInfo, menuClassItemHolder);
        }

        return convertView;
    }

    public void initNotiRedPoint(ClassInfo classInfo, MenuClassItemHolder menuClassItemHolder) {

        // The DAO is queried on every bind of every class row, for red points of type "notice".
        List<RedPoint> redPoints = RedPointDao.findByType("notice");
        if(redPoints != null) {
            for(RedPoint redPoint : redPoints) {
                // A class with a null id never matches; a match only switches the dot to visible
                // and the loop keeps going.
                if(classInfo.getClassId() != null && classInfo.getClassId().equals(redPoint.getKey())){
                    menuClassItemHolder.getImgPoint().setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        ClassInfo classInfo = classInfos.get(position);
        // Logs each lookup under the "adapterlog" tag.
        Log.i("adapterlog", "getItemViewType position<<" + position);
        return classInfo.type;
    }



}

/*
 * Lists BindUser entries as rows of name and password, recycling row views through a ViewHolder. A
 * tap on a row's alter area marks that row and sends a what=1 message with its data to the
 * handler. A tap on its delete area removes the entry from the "bind_user" preferences and from
 * the list, then refreshes the rows or, once the list is empty, sends what=2. The list is the
 * caller's own reference, so deletions change it too.
 */
package cn.telrinex.confessionswall.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.BindUser;

import java.util.List;

public class MyListViewAdapter extends BaseAdapter
{

    private Context context;

    private List<BindUser> list;

    /**
     * Opened on "bind_user", where each bound user is a key equal to its name and a "last" key may
     * hold one of those names.
     */
    private SharedPreferences prefs;
    private Handler handler;
    /**
     * Reassigned on every getView call, so it refers only to the row being bound; the click
     * listeners look their views up from their own row instead.
     */
    private ViewHolder holder;
    /**
     * 用于跟布局关联
     */
    private static final int keyTag = R.layout.select_user;

    public MyListViewAdapter(Context context, List<BindUser> list, Handler handler)
    {
        this.context = context;
        this.list = list;
        this.handler = handler;
        this.prefs = context.getSharedPreferences("bind_user", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so getView and getItem, which index the list directly, are
        // not reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.select_user, null);
            holder = new ViewHolder();
            holder.edit_user = (TextView) convertView
                    .findViewById(R.id.edit_user);
            holder.edit_pwd = (TextView) convertView
                    .findViewById(R.id.edit_pwd);
            holder.layout_alter = (RelativeLayout) convertView
                    .findViewById(R.id.layout_alter);
            holder.layout_delete = (RelativeLayout) convertView
                    .findViewById(R.id.layout_delete);
            holder.imgAlterBg = (ImageView) convertView
                    .findViewById(R.id.img_alter_bg);
            holder.imgDeleteBg = (ImageView) convertView
                    .findViewById(R.id.img_delete_bg);
            convertView.setTag(keyTag, holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag(keyTag);
        }
        // Both areas share one listener, which tells them apart by the clicked view's id; it is
        // attached on every call so that a recycled row reports its current position.
        holder.layout_alter.setOnClickListener(createOnClickListener(convertView, position));
        holder.layout_delete.setOnClickListener(createOnClickListener(convertView, position));
        holder.edit_user.setText(list.get(position).getName());
        holder.edit_pwd.setText(list.get(position).getPwd());
        return convertView;
    }

    /**
     * 监听事件
     * @param convertView
     * @param position
     * @return
     */
    private View.OnClickListener createOnClickListener(final View convertView, final int position){
        // The listener keeps the row view and position from the getView call that created it, and
        // finds that row's images and texts again on each click.
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImageView alter = (ImageView) convertView.findViewById(R.id.img_alter_bg);
                ImageView delete = (ImageView) convertView.findViewById(R.id.img_delete_bg);

                TextView user = (TextView) convertView.findViewById(R.id.edit_user);
                TextView pwd = (TextView) convertView.findViewById(R.id.edit_pwd);
                switch (v.getId())
                {
                    case R.id.layout_alter:
                        alter.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.INVISIBLE);
                        // obj packs, in this order, the shown name, the shown password, the
                        // position as an Integer and the alter image; the handler must unpack it
                        // the same way.
                        Message msg = new Message();
                        msg.what = 1;
                        //给主线程返回数据
                        msg.obj = new Object[]{user.getText().toString(),pwd.getText().toString(),position,alter};
                        handler.sendMessage(msg);
                        break;
                    case R.id.layout_delete:
                        //删除
                        BindUser bu = list.get(position);
                        // The preference is removed before the list entry while bu still gives the
                        // name; list.remove(Object) drops the first equal element.
                        deleteUser(bu.getName());
                        list.remove(bu);
                        //如果还有数据 则刷新列表
                        if (list.size() > 0)
                            MyListViewAdapter.this.notifyDataSetChanged();
                        else{
                            // With nothing left there is no refresh here; what=2 leaves the empty
                            // case to the handler.
                            Message msgs = new Message();
                            msgs.what = 2;
                            //返回主线程处理
                            handler.sendMessage(msgs);
                        }
                        break;
                }
            }
        };
    }
    /**
     * 删除指定用户
     */
    private void deleteUser(String name)
    {
        // Changes are committed only when the name is stored; an unknown name leaves the
        // preferences as they were.
        SharedPreferences.Editor editor = prefs.edit();

        if (prefs.contains(name))
        {
            // A "last" value equal to the deleted name is removed too, so it cannot name a user
            // that no longer exists.
            String result = prefs.getString("last", "");
            if (result.equals(name))
                editor.remove("last");
            editor.remove(name);
            editor.commit();
        }
    }

    class ViewHolder
    {
        //用户名
        private TextView edit_user;
        //密码
        private TextView edit_pwd;
        //更改
        private RelativeLayout layout_alter;
        //删除
        private RelativeLayout layout_delete;
        //更改图片
        private ImageView imgAlterBg;
        //删除图片
        private ImageView imgDeleteBg;
    }
}

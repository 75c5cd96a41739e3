package com.taltetro.downloaddata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltetro.util.Loger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbManagerUtils {
    //将一个model的内容的值，存入db的表中
//Java直接赋值读值的时候，需要将字段类型提前记录下来，进行赋值和读值的时候要注意
//     1.Java布尔类型，数据库记录的时候是整型：true存1，false存0
//     2.String型等非基本类型为null值时，默认给其一个“”值
//     3.基本类型为null值时，给出默认值为0
    public static <T>void writeModel(T model, String tableName, ArrayList<String> removeList, SQLiteDatabase myDb){
        //设置需要添加字段和值的语句字符串
        StringBuilder fields = new StringBuilder();
        // Column list, placeholder list and valueArray are filled in the same loop iteration, so
        // the nth column pairs with the nth bound value. For example, a t_bd_supcust_info written
        // to a table with columns supcust_no, sup_name and sup_man, with removeList holding
        // "SUP_MAN", gives insert into <table>(supcust_no,sup_name) values(?,?), in the order
        // getFields yields.
        StringBuilder values = new StringBuilder();
        ArrayList<Object> valueArray = new ArrayList<>();

        //获取表的字段名
        ArrayList<String> tableFields = new ArrayList<>();
        Cursor cursor = myDb.rawQuery("pragma table_info("+tableName+")", null);
        //遍历表的列信息
        while (cursor.moveToNext()) {
            tableFields.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();

        //获取实体类的所有字段
        Class cls = model.getClass();
        // getFields yields public fields only, inherited ones included; private or protected
        // fields are never written.
        Field[] fieldArray = cls.getFields();


        //循环字段数组，添加到column和value对应的字符串后面
        for(Field field : fieldArray){
            //跳过编译器自动生成的字段
            if (field.isSynthetic()){
                continue;
            }

            //跳过序列化字段
            if (field.getName().equalsIgnoreCase("serialVersionUID"))
                continue;

            //根据不添加这个字段的list进行排除
            if(removeList!=null){
                // removeList matching ignores case, so "SUP_NAME" also drops sup_name; a null list
                // excludes nothing.
                boolean shouldRemove=false;
                for(String item:removeList){
                    if(item.equalsIgnoreCase(field.getName())) {
                        shouldRemove = true;
                        break;
                    }
                }
                if(shouldRemove)
                    continue;
            }

            //跳过表中没有的字段
            if (!tableFields.contains(field.getName()))
                continue;

            // Reaching here means the field name matched a table column exactly; unlike the
            // removeList check, this match is case-sensitive.
            fields.append(field.getName());
            fields.append(",");

            values.append("?,");

            //暴力反射
            if (!field.isAccessible())
                field.setAccessible(true);

            //获取字段的值
            try {
                //对null值进行基础类型的值设定，其他类型存空char
                Object obj = field.get(model);
                if(obj==null){
                    // Matching is on the lowercased simple type name, so the wrappers Long, Float,
                    // Double and Boolean also get 0 when null, while every other type, Integer
                    // included, gets an empty string.
                    String typeName = field.getType().getSimpleName().toLowerCase();
                    switch (typeName) {
                        case "int":
                        case "long":
                        case "float":
                        case "double":
                        case "boolean":
                            obj = 0;
                            break;
                        default:
                            obj="";
                            break;
                    }
                }
                else{
                    //boolean布尔值转整形
                    if(field.getType().getSimpleName().toLowerCase().equalsIgnoreCase("boolean")){
                        // Covers both boolean and Boolean fields, since both lowercase to
                        // "boolean"; true is stored as 1 and false as 0.
                        obj=(boolean)obj?1:0;
                    }
                }
                valueArray.add(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        //去除最后一个逗号
        StringBuilder fieldsSql = new StringBuilder(fields.toString());

        // Drops the trailing comma, e.g. "supcust_no,sup_name," becomes "supcust_no,sup_name". At
        // least one field must match a column, otherwise both lists stay empty and the statement
        // has no columns.
        if (fields.toString().endsWith(","))
            fieldsSql = new StringBuilder(fields.substring(0, fields.length() - 1));

        StringBuilder valuesSql = new StringBuilder(values.toString());
        if (values.toString().endsWith(","))
            valuesSql = new StringBuilder(values.substring(0, values.length() - 1));

        //拼sql语句+存数据
        String sql = "insert into " + tableName
                + "(" + fieldsSql.toString() + ") values("
                + valuesSql.toString() + ")";
        // Values are bound positionally, in the order they were added to valueArray; an SQL error
        // such as a constraint violation propagates to the caller.
        myDb.execSQL(sql,valueArray.toArray());
    }

    //批量添加，所有行在同一个事务中插入
    public static <T>void writeModelList(List<T> modelList, String tableName, ArrayList<String> removeList, SQLiteDatabase myDb){
        //设置需要添加字段的语句字符串
        StringBuilder fields = new StringBuilder();
        //设置需要添加值的语句字符串
        StringBuilder values = new StringBuilder();

        //获取表的字段名
        ArrayList<String> tableFields = new ArrayList<>();

        // The column list is read before the empty check, so an empty modelList still runs this
        // query but inserts nothing.
        Cursor cursor = myDb.rawQuery("pragma table_info("+tableName+")", null);
        //遍历表的列信息
        while (cursor.moveToNext()) {
            tableFields.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();

        if(modelList.size()<=0){
            return;
        }
        //获取实体类的所有字段
        Class cls = modelList.get(0).getClass();
        // Fields come from the first element's class, so every element must be that class or a
        // subclass of it for field.get to accept it.
        Field[] fieldArray = cls.getFields();

        //循环字段数组，添加到column对应的字符串后面
        for(Field field : fieldArray) {
            //跳过编译器自动生成的字段
            if (field.isSynthetic())
                continue;

            //跳过序列化字段
            if (field.getName().equalsIgnoreCase("serialVersionUID"))
                continue;

            //根据不添加这个字段的list进行排除
            if(removeList!=null){
                boolean shouldRemove=false;
                for(String item:removeList){
                    if(item.equalsIgnoreCase(field.getName())) {
                        shouldRemove = true;
                        break;
                    }
                }
                if(shouldRemove)
                    continue;
            }

            //跳过表中没有的字段
            if (!tableFields.contains(field.getName()))
                continue;

            // Only the column list is built in this loop; values are gathered per row further down
            // using the same filter.
            fields.append(field.getName());
            fields.append(",");

        }
        //去除最后一个逗号
        if (fields.toString().endsWith("," ))
            fields = new StringBuilder(fields.substring(0, fields.length() - 1));
        
        //每个字段对应一个参数占位符
        if (fields.length() > 0) {
            // One placeholder per column: "supcust_no,sup_name" splits into 2 parts and gives
            // "?,?". If no field matched, both lists stay empty.
            int columnCount = fields.toString().split(",").length;
            for (int i = 0; i < columnCount; i++) {
                values.append(i == 0 ? "?" : ",?");
            }
        }

        //拼sql语句
        String sql = "insert into " + tableName
                + "(" + fields.toString() + ") values("
                + values.toString() + ")";

        // All rows go in one transaction. If any execSQL throws, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls back every row of this call.
        myDb.beginTransaction();
        try {
            for (T model :
                    modelList) {
                // A fresh parameter list is built per row, while the statement text is shared by
                // all rows.
                ArrayList<Object> valueArray = new ArrayList<>();
                //循环字段数组，添加到value对应的参数列表后面
                for(Field field : fieldArray){
                    //跳过编译器自动生成的字段
                    if (field.isSynthetic())
                        continue;

                    //跳过序列化字段
                    if (field.getName().equalsIgnoreCase("serialVersionUID"))
                        continue;

                    //根据不添加这个字段的list进行排除
                    if(removeList!=null){
                        // This filter must stay identical to the one that built the column list,
                        // or the number of bound values no longer equals the number of
                        // placeholders.
                        boolean shouldRemove=false;
                        for(String item:removeList){
                            if(item.equalsIgnoreCase(field.getName())) {
                                shouldRemove = true;
                                break;
                            }
                        }
                        if(shouldRemove)
                            continue;
                    }

                    //跳过表中没有的字段
                    if (!tableFields.contains(field.getName()))
                        continue;

                    //暴力反射
                    if (!field.isAccessible())
                        field.setAccessible(true);

                    //获取字段的值
                    try {
                        //对null值进行基础类型的值设定，其他类型存空char
                        Object obj = field.get(model);
                        if(obj==null){
                            String typeName = field.getType().getSimpleName().toLowerCase();
                            switch (typeName) {
                                case "int":
                                case "long":
                                case "float":
                                case "double":
                                case "boolean":
                                    obj = 0;
                                    break;
                                default:
                                    obj="";
                                    break;
                            }
                        }
                        else{
                            //boolean布尔值转整形
                            if(field.getType().getSimpleName().toLowerCase().equalsIgnoreCase("boolean")){
                                obj=(boolean)obj?1:0;
                            }
                        }

                        //设置值，字符串去除首尾空格
                        if( obj instanceof String){
                            // Unlike writeModel, strings are trimmed here, so "  abc " is stored
                            // as "abc".
                            valueArray.add(((String)obj).trim());
                        }
                        else{
                            // Every other value is bound as text, e.g. true becomes "1" and 12.5
                            // becomes "12.5"; SQLite column affinity then decides how the column
                            // stores it.
                            valueArray.add(String.valueOf(obj));
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                //存数据
                myDb.execSQL(sql,valueArray.toArray());
            }
            // Reached only if every row executed without throwing.
            myDb.setTransactionSuccessful();
        } finally {
            myDb.endTransaction();
        }
    }

    //从数据库读取一条内容，形成实体
//按字段类型分类读取：
//     1.Java布尔类型，数据库记录的时候是整型：大于0即为true
//     2.只处理int、long、float、double、boolean、String类型的字段
    public static <T> void readModel(T t, Cursor cursor){
        //获取Class
        Class clazz = t.getClass();
        //获取Field数组
        Field[] fields = clazz.getFields();

        // The cursor must already sit on a row, and this method neither moves nor closes it.
        // Fields with no matching column, or whose type is not one of the six handled names, keep
        // their current values. An IllegalAccessException stops the loop, leaving later fields
        // unset.
        try {
            //遍历Field数组
            for (Field field : fields) {
                //跳过编译器自动生成的字段
                if (field.isSynthetic())
                    continue;

                //跳过序列化字段
                if (field.getName().equalsIgnoreCase("serialVersionUID"))
                    continue;

                //暴力反射
                if (!field.isAccessible())
                    field.setAccessible(true);

                //获取字段类型加以分类读取
                String typeName = field.getType().getSimpleName().toLowerCase();
                // Lookup is by the exact field name; -1 means the query did not return that
                // column.
                int columnIndex = cursor.getColumnIndex(field.getName());

                //跳过不存的字段
                if (columnIndex < 0)
                    continue;

                switch (typeName) {
                    case "int":
                        field.set(t, cursor.getInt(columnIndex));
                        break;
                    case "long":
                        field.set(t, cursor.getLong(columnIndex));
                        break;
                    case "float":
                        field.set(t, cursor.getFloat(columnIndex));
                        break;
                    case "double":
                        field.set(t, cursor.getDouble(columnIndex));
                        break;
                    case "boolean":
                        // Any positive stored integer reads as true, and 0 or a negative value
                        // reads as false.
                        field.set(t, cursor.getInt(columnIndex) > 0);
                        break;
                    case "string":
                        field.set(t, cursor.getString(columnIndex));
                        break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //读取模型列表，clazz为实体类
//按字段类型分类读取：
//     1.Java布尔类型，数据库记录的时候是整型：大于0即为true
//     2.只处理int、long、float、double、boolean、String类型的字段
    public static <T> ArrayList<T> readModelList(Cursor cursor,Class<T> clazz) {
        // Reads from the cursor's current position to its end with moveToNext, so a fresh cursor
        // yields every row; the cursor is left open for the caller to close.
        try {
            ArrayList<T> returnArray = new ArrayList<>();
            // A null class gives an empty list without touching the cursor.
            if (clazz == null)
                return returnArray;

            //获Field数组
            Field[] fields = clazz.getFields();
            //先存一下类型简称，节省时间，都是小写的字段类型简称
            HashMap<Field, String> typeMap = new HashMap<>();

            //遍历Field数组，遍历一次加快速度
            for (Field field : fields) {
                //跳过编译器自动生成的字段和序列化字段
                if (field.isSynthetic())
                    continue;
                if (field.getName().equalsIgnoreCase("serialVersionUID"))
                    continue;

                //暴力反射
                if (!field.isAccessible())
                    field.setAccessible(true);

                //获取字段小写简称存map
                typeMap.put(field, field.getType().getSimpleName().toLowerCase());
            }

            //循环游标，赋值自定义Model数组
            while (cursor.moveToNext()) {
                // clazz needs an accessible no-argument constructor. If instantiation or any field
                // set throws, the catch below returns an empty list and discards rows already
                // read.
                T t = clazz.newInstance();
                //遍历Field数组
                for (Field field : typeMap.keySet()) {

                    //获取数据库的属性
                    int columnIndex = cursor.getColumnIndex(field.getName());
                    // Missing columns are skipped, so a query selecting only some columns fills
                    // just those fields.
                    if (columnIndex < 0) {
                        continue;
                    }

                    //获取字段的类型全小写
                    String typeName = typeMap.get(field);

                    // Uses the same type mapping as readModel, but the cached lowercased names
                    // mean getSimpleName runs once per field instead of once per row.
                    switch (typeName) {
                        case "int":
                            field.set(t, cursor.getInt(columnIndex));
                            break;
                        case "long":
                            field.set(t, cursor.getLong(columnIndex));
                            break;
                        case "float":
                            field.set(t, cursor.getFloat(columnIndex));
                            break;
                        case "double":
                            field.set(t, cursor.getDouble(columnIndex));
                            break;
                        case "boolean":
                            field.set(t, cursor.getInt(columnIndex) > 0);
                            break;
                        case "string":
                            field.set(t, cursor.getString(columnIndex));
                            break;
                    }
                }
                //添加到数组里
                returnArray.add(t);
            }
            return returnArray;
        }catch (Exception e){
            // Any failure is logged and turned into an empty list, so callers cannot tell an error
            // apart from a query with no rows.
            Loger.e("readModelList Exception",e.getMessage());
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    //存储更新一个模型
    public static <T> void updateModel(T model, String tableName, ArrayList<String> removeList,String where,Object[] args,SQLiteDatabase myDb) {
        //设置需要添加字段和值的语句字符串
        StringBuilder fields = new StringBuilder();
        // Builds update <table> set a = ?,b = ? where <where>, with the same field filtering and
        // null handling as writeModel. Every matched column of the row is overwritten, not only
        // changed ones.
        ArrayList<Object> valueArray = new ArrayList<>();
        //获取表的字段名
        ArrayList<String> tableFields = new ArrayList<>();

        Cursor cursor = myDb.rawQuery("pragma table_info("+tableName+")", null);
        //遍历表的列信息
        while (cursor.moveToNext()) {
            tableFields.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();

        //获取实体类的所有字段
        Class cls = model.getClass();
        Field[] fieldArray = cls.getFields();


        //循环字段数组，添加到column和value对应的字符串后面
        for(Field field : fieldArray){
            //跳过编译器自动生成的字段
            if (field.isSynthetic())
                continue;

            //跳过序列化字段
            if (field.getName().equalsIgnoreCase("serialVersionUID"))
                continue;

            //根据不添加这个字段的list进行排除
            if(removeList!=null){
                boolean shouldRemove=false;
                for(String item:removeList){
                    if(item.equalsIgnoreCase(field.getName())) {
                        shouldRemove = true;
                        break;
                    }
                }
                if(shouldRemove)
                    continue;
            }

            //跳过表中没有的字段
            if (!tableFields.contains(field.getName()))
                continue;

            fields.append(field.getName());
            // Each column contributes "name = ?,"; the trailing comma is cut further down.
            fields.append(" = ?,");

            //暴力反射
            if (!field.isAccessible())
                field.setAccessible(true);

            //获取字段的值
            try {
                //对null值进行基础类型的值设定，其他类型存空char
                Object obj = field.get(model);
                if(obj==null){
                    String typeName = field.getType().getSimpleName().toLowerCase();
                    switch (typeName) {
                        case "int":
                        case "long":
                        case "float":
                        case "double":
                        case "boolean":
                            obj = 0;
                            break;
                        default:
                            obj="";
                            break;
                    }
                }
                else{
                    //boolean布尔值转整形
                    if(field.getType().getSimpleName().toLowerCase().equalsIgnoreCase("boolean")){
                        obj=(boolean)obj?1:0;
                    }
                }
                valueArray.add(obj);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        //去除最后一个逗号
        StringBuilder fieldsSql = new StringBuilder(fields.toString());

        // E.g. "sup_name = ?,sup_tel = ?," becomes "sup_name = ?,sup_tel = ?".
        if (fields.toString().endsWith(","))
            fieldsSql = new StringBuilder(fields.substring(0, fields.length() - 1));
        //拼sql语句
        String sql = "update " + tableName
                + " set " + fieldsSql.toString() + " where " + where;
        //where条件的参数追加在字段值之后
        for (Object item :args) {
            // where is pasted in verbatim, and its own ? placeholders follow the set placeholders,
            // so args are appended after the field values. For where "supcust_no = ?" and args
            // {"S01"}, the bound list ends with "S01". args must not be null, even when where has
            // no placeholders.
            valueArray.add(item);
        }
        // No transaction is opened here; wrap the call in one to group it with other writes.
        myDb.execSQL(sql,valueArray.toArray());
    }

    public static void delete(String tableName, SQLiteDatabase myDb){
        // Removes every row of tableName but keeps the table itself. If the delete throws, the
        // error is printed and swallowed, and the transaction ends unmarked and rolls back, so the
        // caller is not told.
        try {
            myDb.beginTransaction();
            myDb.execSQL("delete from " + tableName);
            myDb.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(myDb!=null)
                myDb.endTransaction();
        }
    }
}

package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.MallBuyPageEntity;
import com.teldatro.inspection.entity.MallCatKistEntity;
import com.teldatro.inspection.entity.MallCatListGoodsEntity;
import com.teldatro.inspection.entity.MallGoodsDetailsEntity;
import com.teldatro.inspection.entity.MallIndexEntity;
import com.teldatro.inspection.entity.OilOrderEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
@d.j
public interface MallApi {

    /**
     * Interface methods are implicitly public and abstract, so the public modifiers here change
     * nothing.
     */
    @g.a0.m("mallIndex")
    public Deferred<BaseResponse<MallIndexEntity>> fetchMallIndex();

    @g.a0.d_2
    @g.a0.m("mallOrderCancel")
    public Deferred<BaseResponse<Object>> cancelMallOrder(
            @g.a0.b_2("order_id") String order_id
    );


    @g.a0.d_2
    @g.a0.m("mallBuyPage")
    public Deferred<BaseResponse<MallBuyPageEntity>> fetchMallBuyPage(
            @g.a0.b_2("goods_id") String goods_id,
            @g.a0.b_2("buy_num") String buy_num
    );

    /**
     * All four arguments are Strings, buy_num included. MallApi has no defaults, so each must be
     * supplied.
     */
    @g.a0.d_2
    @g.a0.m("mallCreateOrder")
    public Deferred<BaseResponse<OilOrderEntity>> createMallOrder(
            @g.a0.b_2("goods_id") String goods_id,
            @g.a0.b_2("buy_num") String buy_num,
            @g.a0.b_2("quan") String quan,
            @g.a0.b_2("remark") String remark
    );

    @g.a0.m("mallCatList")
    public Deferred<BaseResponse<List<MallCatKistEntity>>> fetchMallCategories();


    @g.a0.d_2
    @g.a0.m("mallGoodsDetail")
    public Deferred<BaseResponse<MallGoodsDetailsEntity>> fetchMallGoodsDetail(
            @g.a0.b_2("goods_id") String goods_id
    );


    @g.a0.d_2
    @g.a0.m("mallChangeAddress")
    public Deferred<BaseResponse<Object>> changeMallAddress(
            @g.a0.b_2("user_name") String user_name,
            @g.a0.b_2("family_address") String family_address
    );


    @g.a0.d_2
    @g.a0.m("mallUserGet")
    public Deferred<BaseResponse<Object>> receiveMallGoods(@g.a0.b_2("order_id") String order_id

    );


    @g.a0.d_2
    @g.a0.m("mallCatListGoods")
    public Deferred<BaseResponse<List<MallCatListGoodsEntity>>> fetchMallCategoryGoods(
            @g.a0.b_2("sort_id") String sort_id
    );



 /**
  * Interface fields are implicitly static and final, so declaring this after the methods makes no
  * difference, and all callers share it.
  */
 public static final MallApi.MallApiProvider provider = MallApi.MallApiProvider.INSTANCE;


 @d.j
 public static final class MallApiProvider {
  static final MallApi.MallApiProvider INSTANCE = new MallApi.MallApiProvider();

  private MallApiProvider() {}

  /**
   * Passes MallClientConfigurator.INSTANCE, which adds a SignInterceptor, to
   * ApiClient.createService.
   */
  public final MallApi create() {
   return (MallApi)ApiClient.createService(ApiClient.instance, MallApi.class, null, MallClientConfigurator.INSTANCE, 2, null);
  }


 }

}
